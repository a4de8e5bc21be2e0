package com.mivorio.dev649829.app755437;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements a {
    @Override
    public final void a(GlideBuilder builder) {
        // Assigns PREFER_ARGB_8888 to the builder.
        builder.g = DecodeFormat.PREFER_ARGB_8888;
    }
}
