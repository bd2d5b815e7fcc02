/*
 * Empty AppGlideModule subclass; it adds no options, so Glide's defaults apply.
 */
package com.valretor.toponsdk;

import com.bumptech.glide.module.AppGlideModule;

public class GeneratedAppGlideModule extends AppGlideModule {
}
