/*
 * Wraps a decoded Bitmap resource as a BitmapDrawable resource through LazyBitmapDrawableResource,
 * using the Resources given at construction; transcode ignores its options.
 */
package encode;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.util.Preconditions;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;

/**
 * A resource transcoder that translates a {@link android.graphics.Bitmap} into a
 * {@link android.graphics.drawable.BitmapDrawable}.
 */
public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(Resources resources) {
    // checkNotNull makes a null Resources fail here at construction rather than later when
    // transcode runs.
    this.resources = Preconditions.checkNotNull(resources);
  }

  @Override
  public Resource<BitmapDrawable> transcode(Resource<Bitmap> toTranscode, Options options) {
    return LazyBitmapDrawableResource.obtain(resources, toTranscode);
  }
}
