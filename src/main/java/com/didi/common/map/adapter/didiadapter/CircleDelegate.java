/*
 * Exposes a map-engine Circle through the common ICircleDelegate. Options and the center point are
 * converted with Converter, while radius, colors, stroke width, z-index and visibility pass
 * straight through. Each member that touches the circle returns early, or returns 0 or false,
 * while the public circle field is null, so a delegate built around null does nothing. The id and
 * tag are always null and clickability is always false, and none of these read the circle.
 */
package com.didi.common.map.adapter.didiadapter;

import com.didi.common.map.adapter.didiadapter.converter.Converter;
import com.didi.common.map.internal.ICircleDelegate;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.map.outer.model.Circle;

public class CircleDelegate implements ICircleDelegate {
	
	public Circle circle;
	
	public CircleDelegate(Circle circle) {
		this.circle = circle;
	}

	@Override
	public void setOptions(CircleOptions options) throws MapNotExistApiException {
        if (circle == null) {
            return;
        }

		// Options are converted to the engine's form on every call and applied as one set rather
		// than field by field.
		circle.setOptions(Converter.toDidiCircleOptions(options));
	}

	@Override
	public void setRadius(double radius) throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

		circle.setRadius(radius);
	}

	@Override
	public void setCenter(LatLng center) throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

		circle.setCenter(Converter.toDidiLatLng(center));
	}

	@Override
	public void setStrokeColor(int color) throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

		circle.setStrokeColor(color);
	}

	@Override
	public void setStrokeWidth(float width) throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

        circle.setStrokeWidth(width);
	}

	@Override
	public void setFillColor(int color) throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

		circle.setFillColor(color);
	}

	@Override
	public String getId() throws MapNotExistApiException {
		return null;
	}

	@Override
	public void setZIndex(int zIndex) throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

		circle.setZIndex(zIndex);
	}

	@Override
	public int getZIndex() throws MapNotExistApiException {
		if (circle == null) {
			return 0;
		}

		// The cast narrows the engine's z-index value to the int the interface returns.
		return (int) circle.getZIndex();
	}

	@Override
	public boolean isVisible() throws MapNotExistApiException {
		if (circle == null) {
			return false;
		}

		return circle.isVisible();
	}

	@Override
	public boolean isClickable() throws MapNotExistApiException {
		// Fixed at false without consulting the circle, unlike the visibility query.
		return false;
	}

	@Override
	public void setVisible(boolean isVisible) throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

		circle.setVisible(isVisible);
	}

	@Override
	public void remove() throws MapNotExistApiException {
		if (circle == null) {
			return;
		}

		circle.remove();
	}

	@Override
	public Object getTag() {
		return null;
	}

}
