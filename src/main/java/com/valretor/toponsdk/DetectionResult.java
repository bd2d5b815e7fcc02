/*
 * Pairs a DetectionStatus with a message. Both are set once in the constructor and afterwards only
 * read through the getters.
 */
package com.valretor.toponsdk;

public class DetectionResult {
        
        private DetectionStatus status;
        
        private String message;

        public DetectionResult(DetectionStatus status, String message) {
            this.status = status;
            this.message = message;
        }

        public String getMessage() {
            return message;
        }

        public DetectionStatus getStatus() {
            return status;
        }
}
