/*
 * Shows a looping effect at one map position: two halo markers grow in scale and fade in together
 * while a third marker spins. startWaterRipple launches a main-thread coroutine that loads two
 * bitmaps through the Dimina image loader, adds three hidden markers, builds the animators and
 * starts them; each animator's update listener then reveals its markers and sets scale, alpha or
 * rotation every frame. stopAnimations cancels the coroutine and the animators, hides and removes
 * every tracked marker and resets the fields, so a later start begins from nothing. The
 * rippleActive flag links the two paths across the image loading.
 */
package com.didi.express.pulsar.map

import android.animation.AnimatorSet
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.animation.LinearInterpolator

import com.didi.common.map.Map
import com.didi.common.map.model.BitmapDescriptorFactory
import com.didi.common.map.model.LatLng
import com.didi.common.map.model.Marker
import com.didi.common.map.model.MarkerOptions
import com.didi.dimina.container.Dimina
import com.didi.dimina.container.service.ImageLoaderService
import com.didi.dimina.container.util.DMUiUtil

import java.util.concurrent.CompletableFuture

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.future.await

public class MapAnimationUtil {

    companion object {
        /**
         * Length of one cycle, in milliseconds, for the scale, alpha and rotation animators alike.
         */
        private const val ANIM_DURATION = 3000L

        /**
         * The first halo marker's scale runs from 1 to 6 in each cycle.
         */
        private const val RIPPLE_START_SCALE=1.0f
        private const val RIPPLE_END_SCALE=6.0f
        private const val HALO_START_X = 1.0f
        /**
         * Initial scale (1, 4) of the second halo marker, which stays hidden and is overwritten by
         * the scale listener before it can show.
         */
        private const val HALO_START_Y = 4.0f
        /**
         * Passed to repeatMode of the rotation animator; 1 is ValueAnimator.RESTART, so each turn
         * begins again at 0 degrees.
         */
        private const val REPEAT_MODE = 1
    }

    // Cleared by stopAnimations so a pending start does not add markers afterwards
    private var rippleActive:Boolean=false;

    /**
     * Every marker startAnim adds, kept so stopAnimations can hide and remove them.
     */
    private val markers = mutableListOf<Marker>()
    /**
     * Held so stopAnimations can cancel them; scaleAnimator also tells isRippleRunning whether an
     * effect is already showing.
     */
    private var scaleAnimator: ValueAnimator? = null
    private var alphaAnimator: ValueAnimator? = null
    private var extraAnimator1: ValueAnimator? = null
    private var extraAnimator2: ValueAnimator? = null
    private var radarAnimator: ValueAnimator? = null

    /**
     * Main dispatcher, because marker and animator calls are made from the launched coroutine.
     */
    private val scope = CoroutineScope(Dispatchers.Main + Job())
    /**
     * The pending startAnim call; startWaterRipple checks it to avoid launching a second one.
     */
    private var job: Job? = null
    private var animatorSet: AnimatorSet? = null

    /**
     * The second marker lags by two scale units: when the first reaches 2.7 the second appears at
     * 0.7, and when the first reaches 6 the second is at 4; below 2.7 it is hidden.
     */
    private fun onRippleScaleUpdate(firstMarker: Marker, secondMarker: Marker, animation: ValueAnimator) {
        try {
            firstMarker.isVisible = true
            val point = animation.getAnimatedValue("scale") as PointF
            firstMarker.setScale(point)

            // The second ripple follows the first one, two scale units behind
            if (point.x >= 2.7f) {
                secondMarker.isVisible = true
                secondMarker.setScale(PointF(point.x - 2, point.y - 2))
            } else {
                secondMarker.isVisible = false
            }
        } catch (ignored:Exception) {
        }
    }

    /**
     * Both halo markers get the same alpha each frame, so they fade as one.
     */
    private fun onHaloAlphaUpdate(firstMarker: Marker, secondMarker: Marker, animation: ValueAnimator) {
        try {
            val alpha = animation.getAnimatedValue("alpha") as Float
            firstMarker.setAlpha(alpha)
            secondMarker.setAlpha(alpha)
        } catch (ignored:Exception) {
        }
    }

    /**
     * The first frame makes the marker visible, since it was added hidden.
     */
    private fun onRadarRotateUpdate(radarMarker: Marker, animation: ValueAnimator) {
        try {
            radarMarker.isVisible = true
            val angle = animation.getAnimatedValue() as Float
            radarMarker.setRotation(angle)
        } catch (ignored:Exception) {
        }
    }

    /**
     * Turns the loader's callback into a suspend call: the future completes with the bitmap, or
     * with null on failure, so a failed load returns null instead of throwing.
     */
    suspend fun getImageBitmap(mContext: Context?, url: String, width: Int, height: Int): Bitmap? = withContext(Dispatchers.IO) {
        CompletableFuture<Bitmap?>().also { future ->
            Dimina.getInstance().getConfig().getImageLoaderService().loadScaledBitmap(
                    mContext, url, width, height,
                    object : ImageLoaderService.FinishBitmapListener {
                        override fun onBitmapReady(bitmap: Bitmap?) {
                            future.complete(bitmap)
                        }
                        override fun onBitmapFailed() {
                            future.complete(null)
                        }
                    })
        }.await()
    }

    /**
     * Types 1 and 2 choose their own image; any other value uses the last one.
     */
    private fun haloImageUrl(imageType: Int): String = when (imageType) {
        1 -> "https://cdn.example/static/img/MrYqEJ0Rc_6Fv-l_MoKGr.png"
        2 -> "https://cdn.example/static/img/ubU9XrEnDJDa69K0eoB61.png"
        else -> "https://cdn.example/static/img/RzfSnZTcF8-Sr2aG-bDce.png"
    }

    private fun rippleImageUrl(imageType: Int): String = when (imageType) {
        1 -> "https://cdn.example/static/img/mnYpjqec6yh4GeCsMOmfe.png"
        2 -> "https://cdn.example/static/img/LcCAzrT5aSA8gbfg4DUja.png"
        else -> "https://cdn.example/static/img/SfZHpwuP2l0zYygOg44uS.png"
    }

    /**
     * Builds but does not start the two halo animators; startAnim starts them. A repeatCount of -1
     * repeats without end.
     */
    private fun createHaloAnimators(firstMarker: Marker, secondMarker: Marker, holder: PropertyValuesHolder) {
      try {
          val halo1Holder = PropertyValuesHolder.ofObject("scale", MapPointFEvaluator(),
                  PointF(RIPPLE_START_SCALE, RIPPLE_START_SCALE),
                  PointF(RIPPLE_END_SCALE, RIPPLE_END_SCALE)
          )

          scaleAnimator = ValueAnimator().apply {
              setDuration(ANIM_DURATION)
              setValues(halo1Holder)
              interpolator = LinearInterpolator()
              addUpdateListener { onRippleScaleUpdate(firstMarker, secondMarker, it) }
              repeatCount = -1
          }

          alphaAnimator = ValueAnimator().apply {
              setDuration(ANIM_DURATION)
              setValues(holder)
              interpolator = LinearInterpolator()
              addUpdateListener { onHaloAlphaUpdate(firstMarker, secondMarker, it) }
              repeatCount = -1
          }

      }catch (ignored:Exception){}
    }

    /**
     * Rotates from 0 to 360 degrees every cycle, without end.
     */
    private fun createRadarAnimator(radarMarker: Marker) {
        try {
            radarAnimator = ValueAnimator.ofObject(UniformRotationEvaluator(), 0f, 360f).apply {
                setDuration(ANIM_DURATION)
                interpolator = LinearInterpolator()
                addUpdateListener { onRadarRotateUpdate(radarMarker, it) }
                repeatCount = -1
                repeatMode = REPEAT_MODE
            }
        } catch (ignored:Exception){
        }
    }

    private fun isRippleRunning(): Boolean = scaleAnimator?.isRunning == true

    /**
     * A null context returns before rippleActive is set, so nothing is shown.
     */
    private suspend fun startAnim(context: Context?, map: Map, lng: LatLng?, imageType: Int, isDelay: Boolean) {
        try {
            if (context ==null){
               return
            }
            rippleActive=true

            // Cancelling the job while an image loads throws a CancellationException, which this
            // catch turns into null, so startAnim returns without adding markers.
            val data = try {
                val size = DMUiUtil.dp2px(160f)
                val bitmap = getImageBitmap(context, rippleImageUrl(imageType), size, size)
                val size2 = DMUiUtil.dp2px(80f)
                val bitmap2 = getImageBitmap(context, haloImageUrl(imageType), size2, size2)
                bitmap to bitmap2
            } catch (e: Exception) {
                null
            } ?: return
            val (radar, halo) = data

            // Markers are added only when both bitmaps loaded; otherwise the call ends with
            // nothing shown.
            halo?.also { haloBitmap ->
                radar?.also { radarBitmap ->
                    // Stopped while the images were loading
                    if (!rippleActive){
                        return
                    }
                    // Added hidden; onRadarRotateUpdate reveals it. Markers go into the list as
                    // soon as they exist, so stopAnimations can remove them even if a later step
                    // returns early.
                    val radarMarker = map.addMarkerOptions(
                            MarkerOptions()
                                    .setPosition(lng)
                                    .setAnchor(0.5f, 0.5f)
                                    .setIcon(BitmapDescriptorFactory.fromBitmap(radarBitmap))
                                    .setVisible(false)
                    )?.also { markers += it }?:return
                    createRadarAnimator(radarMarker)

                    val markerOptions = MarkerOptions()
                            .setPosition(lng)
                            .setAnchor(0.5f, 0.5f)
                            .setIcon(BitmapDescriptorFactory.fromBitmap(haloBitmap))
                            .setVisible(false)

                    // Both halo markers are built from the same options object.
                    val firstMarker = map.addMarkerOptions(markerOptions)?:return
                    markers += firstMarker
                    val secondMarker = map.addMarkerOptions(markerOptions)?:return

                    markers += secondMarker

                    // Kept invisible until the alpha animator's first frame sets a value from the
                    // 0.3 to 1 range.
                    firstMarker.setAlpha(0f)
                    secondMarker.setAlpha(0f)

                    firstMarker.setScale(PointF(RIPPLE_START_SCALE, RIPPLE_START_SCALE))

                    secondMarker.setScale(PointF(HALO_START_X, HALO_START_Y))

                    val alphaHolder = PropertyValuesHolder.ofObject(
                            "alpha", MapHaloAlphaEvaluator(),
                            0.3f, 1f
                    )

                    createHaloAnimators(firstMarker,secondMarker,alphaHolder)

                    // Started together so the scale and alpha of the halo markers stay in step,
                    // both lasting one cycle.
                    scaleAnimator?.start()
                    alphaAnimator?.start()
                    extraAnimator1?.start()
                    extraAnimator2?.start()
                    radarAnimator?.start()


                }
            }
        } catch (ignore: java.lang.Exception) {
        }
    }

    /**
     * Does nothing while the scale animator runs or a start is pending, so repeated calls do not
     * stack markers; after a start that ended early, a new call tries again.
     */
    fun startWaterRipple(context: Context?, map: Map, start: LatLng?, imageType: Int, isDelay: Boolean) {
        if (!isRippleRunning() && job?.isActive != true){
            job = scope.launch(Dispatchers.Main) { startAnim(context, map, start, imageType, isDelay) }
        }
    }


    /**
     * Can be called when nothing is running; every field is reset either way.
     */
    fun stopAnimations(map: Map?) {
        try {

           rippleActive=false;

            job?.cancel()
            job = null

            // Cancelling stops further update callbacks, so the listeners no longer touch the
            // markers about to be removed.
            listOf(scaleAnimator, alphaAnimator, extraAnimator1, extraAnimator2, radarAnimator).forEach {
                it?.cancel()
            }

            scaleAnimator = null
            alphaAnimator = null
            extraAnimator1 = null
            extraAnimator2 = null
            radarAnimator = null

            // Each marker has its own try so one failure does not leave the rest on the map; with
            // a null map they are only hidden, yet the list is still cleared.
            markers.forEach { marker -> try {
                marker?.apply {
                    isVisible = false
                    map?.removeElement(this)
                }
            } catch (e: Exception) { } }
            markers.clear()

        } catch (e: Exception) {}
    }

}
