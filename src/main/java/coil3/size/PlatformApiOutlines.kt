/*
 * Groups thin inline wrappers, each making one platform call: a color space setter on decode
 * options, and constructors for a job content trigger URI and a binder. Arguments pass straight
 * through, and results come back unchanged.
 */
package coil3.size

import android.app.job.JobInfo
import android.graphics.BitmapFactory
import android.graphics.ColorSpace
import android.net.Uri
import android.os.Binder

/** Wrappers around platform APIs that are only available on newer Android versions. */
object PlatformApiOutlines {
  @JvmStatic
  @Suppress("NOTHING_TO_INLINE")
  inline fun noOp(): Unit {}

  @JvmStatic
  @Suppress("NOTHING_TO_INLINE")
  inline fun setInPreferredColorSpace(
    options: BitmapFactory.Options,
    inPreferredColorSpace: ColorSpace?,
  ): Unit {
    // A null color space is stored as given rather than replaced.
    options.inPreferredColorSpace = inPreferredColorSpace
  }

  @JvmStatic
  @Suppress("NOTHING_TO_INLINE")
  inline fun newTriggerContentUri(uri: Uri, flags: Int): JobInfo.TriggerContentUri {
    return JobInfo.TriggerContentUri(uri, flags)
  }

  @JvmStatic
  @Suppress("NOTHING_TO_INLINE")
  inline fun newBinder(descriptor: String): Binder {
    return Binder(descriptor)
  }
}
