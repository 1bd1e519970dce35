/*
 * Subclasses Glide's AppGlideModule without overrides, so Glide's default settings apply.
 */
package com.drarolix.flashlightlib.ui;

import com.bumptech.glide.module.AppGlideModule;

public class MyGlideAppModule extends AppGlideModule {
}
