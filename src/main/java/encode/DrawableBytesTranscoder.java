/*
 * Turns a Drawable resource into bytes by picking a delegate transcoder from the drawable's
 * runtime class. A BitmapDrawable has its bitmap wrapped in a BitmapResource tied to bitmapPool
 * and passed to the bitmap transcoder. A GifDrawable resource goes unchanged to the gif
 * transcoder, and any other Drawable yields null. The pool and both delegates come from the
 * constructor and never change.
 */
package encode;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

/**
 * An {@link ResourceTranscoder} that converts {@link Drawable}s into byte arrays using other
 * {@link ResourceTranscoder}s.
 */
public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifBytesTranscoder;

  public DrawableBytesTranscoder(
      BitmapPool bitmapPool,
      ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
      ResourceTranscoder<GifDrawable, byte[]> gifBytesTranscoder) {
    this.bitmapPool = bitmapPool;
    this.bitmapBytesTranscoder = bitmapBytesTranscoder;
    this.gifBytesTranscoder = gifBytesTranscoder;
  }

  @SuppressWarnings("unchecked")
  private static Resource<GifDrawable> castToGif(Resource<Drawable> toTranscode) {
    // Only called after the drawable has been checked to be a GifDrawable.
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }

  @Override
  public Resource<byte[]> transcode(Resource<Drawable> toTranscode, Options options) {
    Drawable toConvert = toTranscode.get();
    if (toConvert instanceof BitmapDrawable) {
      // The bitmap is rewrapped so the bitmap transcoder receives a Resource<Bitmap> although the
      // input is a Resource<Drawable>; toTranscode itself is not recycled in this branch.
      Resource<Bitmap> bitmapResource = BitmapResource.obtain(
              ((BitmapDrawable) toConvert).getBitmap(), bitmapPool);

      return bitmapBytesTranscoder.transcode(bitmapResource, options);
    } else if (toConvert instanceof GifDrawable) {
      // castToGif relies on the instanceof check just above; the original resource, not a
      // rewrapped one, is what the gif transcoder receives.
      return gifBytesTranscoder.transcode(castToGif(toTranscode), options);
    } else {
      // This is an unexpected subclass of drawable.
      return null;
    }
  }
}
