package encode;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

/**
 * An interface for transcoding/converting from one type of resource to another (for example,
 * from a {@link android.graphics.Bitmap} to
 * a {@link android.graphics.drawable.BitmapDrawable}).
 *
 * @param <Z> The type of resource that will be transcoded from.
 * @param <R> The type of resource that will be transcoded to.
 */
public interface ResourceTranscoder<Z, R> {
  /**
   * Transcodes the given resource from one type to another and returns the transcoded resource.
   *
   * @param toTranscode The resource to convert.
   */
  Resource<R> transcode(Resource<Z> toTranscode, Options options);
}
