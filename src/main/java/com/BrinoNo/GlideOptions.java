package com.BrinoNo;

import com.bumptech.glide.request.RequestOptions;

/**
 * The options type GlideRequests stores.
 */
public class GlideOptions extends RequestOptions {
}
