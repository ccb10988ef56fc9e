/*
 * Keeps a circle overlay's properties on the Java side and mirrors each change to the native map
 * canvas. The constructor copies an Option, and onAdded creates the native circle with baseRadius
 * and stores the returned display id. Each setter compares against the stored value, then queues a
 * RenderTask through set that updates that id. Radius values are multiplied by ten via toPixels,
 * and after creation a radius change reaches the canvas as a scale relative to baseRadius rather
 * than as a new radius. onRemove releases the native circle and leaves mDisplayId at -2.
 */
package com.didi.hawaii.mapsdkv2.core.overlay;

import androidx.annotation.NonNull;

import com.didi.hawaii.mapsdkv2.common.MathsUtils;
import com.didi.hawaii.mapsdkv2.core.GLOverlayView;
import com.didi.hawaii.mapsdkv2.core.GLPrimaryShape;
import com.didi.hawaii.mapsdkv2.core.GLViewDebug;
import com.didi.hawaii.mapsdkv2.core.GLViewManager;
import com.didi.hawaii.mapsdkv2.view.RenderTask;
import com.didi.map.outer.model.LatLng;

@GLViewDebug.ExportClass(name = "Circle")
public class GLCircle extends GLPrimaryShape {
	public static final int TYPE_SOLID = 1;
	public static final int TYPE_STROKE = 2;
	public final boolean geodesic;
	@GLViewDebug.ExportField(name = "radius")
	public float radius;
	@GLViewDebug.ExportField(name = "center")
	@NonNull
	public final LatLng center;
	@GLViewDebug.ExportField(name = "width")
	public float width;
	@GLViewDebug.ExportField(name = "color")
	public int color;
	/**
	 * Radius, already multiplied by ten, that the native circle was created or last rebuilt with;
	 * radius divided by this gives the scale sent to setCircleScale. It is zero when the option
	 * radius was zero, which setRadius treats as having no base yet.
	 */
	public float baseRadius;
	/**
	 * Fixed at construction; every call to the canvas passes type == 2 (TYPE_STROKE) as the stroke
	 * flag, and setWidth only acts on that type.
	 */
	public final int type;

	public GLCircle(@NonNull GLViewManager glViewManager, @NonNull Option option) {
		super(glViewManager, option);
		this.type = option.type;
		this.color = option.color;
		// A new LatLng, so later edits to option.center do not move this circle; setCenter then
		// mutates this same instance, since the field is final.
		this.center = new LatLng(option.center);
		this.width = option.width;
		this.geodesic = option.geodesic;
		this.radius = this.toPixels(option.radius);
		this.baseRadius = this.toPixels(option.radius);
	}

	@NonNull
	public LatLng getCenter() {
		return this.center;
	}

	public int getColor() {
		return this.color;
	}

	public float getRadius() {
		return this.radius;
	}

	public float getWidth() {
		return this.width;
	}

	public boolean isGeodesic() {
		return this.geodesic;
	}

	public void setCenter(@NonNull final LatLng latLng) {
		// Equal positions queue no render task; the fields change at once, while the canvas
		// changes only when the task runs.
		if (!this.center.equals(latLng)) {
			this.center.longitude = latLng.longitude;
			this.center.latitude = latLng.latitude;
			this.set(new RenderTask() {
				public void run() {
					GLCircle.this.mMapCanvas.setCircleCenter(GLCircle.this.mDisplayId, latLng);
				}
			});
		}
	}

	public void setColor(final int color) {
		if (this.color != color) {
			this.color = color;
			// Alpha is read now, so the task combines the new color with the alpha current at the
			// time of this call.
			final float alpha = this.alpha;
			this.set(new RenderTask() {
				public void run() {
					GLCircle.this.mMapCanvas.setCircleColor(GLCircle.this.mDisplayId, MathsUtils.applyAlpha(alpha, color));
				}
			});
		}

	}

	public void setRadius(float radius) {
		final float newRadius = this.toPixels(radius);

		// With no base yet, the new size becomes the base and the whole circle is pushed again
		// through updateCircle; the scale step that follows then sends newRadius / baseRadius = 1.
		// Example: option radius 0, then setRadius(4) gives baseRadius 40 and scale 1.0.
		if (this.baseRadius == 0.0F) {
			this.baseRadius = newRadius;
			this.set(new RenderTask() {
				public void run() {
					GLCircle.this.mMapCanvas.updateCircle(GLCircle.this.mDisplayId, GLCircle.this.center, GLCircle.this.baseRadius, MathsUtils.applyAlpha(GLCircle.this.alpha, GLCircle.this.color), GLOverlayView.calculateTrueZIndex(GLCircle.this.mLayer, GLCircle.this.zIndex), GLCircle.this.visible, GLCircle.this.type == 2, GLCircle.this.width);
				}
			});
		}

		if (this.radius != newRadius) {
			this.radius = newRadius;
			// Example: option radius 5 gives baseRadius 50; setRadius(10) gives newRadius 100 and
			// scale 2.0, while baseRadius stays 50.
			final float newScale = newRadius / this.baseRadius;
			this.set(new RenderTask() {
				public void run() {
					GLCircle.this.mMapCanvas.setCircleScale(GLCircle.this.mDisplayId, newScale);
				}
			});
		}

	}

	public void setWidth(final float width) {
		// Width only matters for stroke circles; on a solid circle the call is ignored and the
		// stored width is left unchanged.
		if (this.width != width && this.type == 2) {
			this.width = width;
			this.set(new RenderTask() {
				public void run() {
					GLCircle.this.mMapCanvas.setCircleWidth(GLCircle.this.mDisplayId, width);
				}
			});
		}

	}

	/**
	 * Used for both radius and baseRadius, so the factor cancels out of their ratio.
	 */
	public final float toPixels(float pixels) {
		return pixels * 10.0F;
	}

	//region Override Methods

	public void onAdded() {
		super.onAdded();
		this.mDisplayId = this.mMapCanvas.addCircle(this.center, this.baseRadius, MathsUtils.applyAlpha(this.alpha, this.color), GLOverlayView.calculateTrueZIndex(this.mLayer, this.zIndex), this.visible, this.type == 2, this.width, this.geodesic);
	}

	public void onRemove() {
		super.onRemove();
		// The id is saved before mDisplayId is set to -2, so removeCircle still receives the real
		// id.
		int displayId = this.mDisplayId;
		this.mDisplayId = -2;
		this.mMapCanvas.removeCircle(displayId);
	}

	public void onSetAlpha(float alpha) {
		// Calls the canvas directly, not through set, recombining the stored color with the given
		// alpha.
		this.mMapCanvas.setCircleColor(this.mDisplayId, MathsUtils.applyAlpha(alpha, this.color));
	}

	public void onSetVisible(boolean visible) {
		this.mMapCanvas.setCircleVisible(this.mDisplayId, visible);
	}

	public void onUpdateOption(@NonNull GLOverlayView.Option option) {
		super.onUpdateOption(option);
		if (option instanceof Option) {
			// Only color is read from the circle-specific option fields here.
			this.setColor(Option.getColorOf((Option) option));
		}

	}

	/**
	 * Circles never report as clickable or long-clickable.
	 */
	public boolean isClickable() {
		return false;
	}

	public boolean isLongClickable() {
		return false;
	}

	//endregion
	public static class Option extends GLOverlayView.Option {

		/**
		 * setCenter copies coordinates into this instance instead of replacing it; it starts at
		 * 0,0.
		 */
		@NonNull public final LatLng center = new LatLng(0D, 0D);
		public float width;
		public float radius;
		public int color;

		/**
		 * Defaults to a solid circle; only TYPE_STROKE lets width take effect.
		 */
		public int type = TYPE_SOLID;

		public boolean geodesic;

		public Option() {
		}

		public int getColor() {
			return this.color;
		}
		public void setColor(int color) {
			this.color = color;
		}

		public static int getType(Option option) {
			return option.type;
		}

		public static int getColorOf(Option option) {
			return option.color;
		}

		public static LatLng getCenterOf(Option option) {
			return option.center;
		}

		public float getWidth() {
			return this.width;
		}
		public void setWidth(float width) {
			this.width = width;
		}

		public boolean isGeodesic() {
			return this.geodesic;
		}

		public static float getWidthOf(Option option) {
			return option.width;
		}

		public static boolean isGeodesicOf(Option option) {
			return option.geodesic;
		}

		public static float getRadiusOf(Option option) {
			return option.radius;
		}

		public void setCenter(@NonNull LatLng center) {
			this.center.longitude = center.longitude;
			this.center.latitude = center.latitude;
		}
		public void setType(int type) {
			this.type = type;
		}
		public void setGeodesic(boolean geodesic) {
			this.geodesic = geodesic;
		}
		public void setRadius(float radius) {
			this.radius = radius;
		}
	}
}
