package com.valretor.toponsdk;

public class GeneratedAppGlideModule extends com.bumptech.glide.module.AppGlideModule {
}
