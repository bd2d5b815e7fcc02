package com.valretor.toponsdk;

public class GeneratedAppGlideModule extends t.a_2 {
}
