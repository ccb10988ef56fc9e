package com.didichuxing.security.ocr.doorgod;

import com.didi.safety.onesdk.business.DetectController;
import com.didi.safety.onesdk.business.callback.IPhotoCallback;
import com.didi.safety.onesdk.business.detect.DetectStrategy;
import com.didi.safety.onesdk.callback.CaptureCallback;
import com.didichuxing.alphaonesdk.databean.DetectModel;
import com.didichuxing.alphaonesdk.databean.DetectResultBean;

/**
 * How the card check detects on its detect page: the back camera with the door-god model; the
 * first frame in which the model finds the card is taken as the card's picture and handed to the
 * business.
 */
public class DoorGodDetectStrategy extends DetectStrategy {

    public final DoorGodBusinessStrategy business;
    /** The card of the current page was found and its picture is being taken. */
    public boolean captured;

    public DoorGodDetectStrategy(DoorGodBusinessStrategy business) {
        this.business = business;
    }

    @Override
    public DetectModel[] getModels() {
        return new DetectModel[]{DetectModel.DoorGodModelType};
    }

    @Override
    public void onDetectStart() {
        captured = false;
        business.notifyDetectStarted();
    }

    @Override
    public void onFrameResult(DetectResultBean result, byte[] data, int width, int height) {
        final DetectController controller = getDetectController();
        if (captured || controller == null || result == null || result.doorGodResult == null
                || !result.doorGodResult.hasCard) {
            return;
        }
        captured = true;
        final int index = controller.getDetectStep();
        controller.takePhoto(new IPhotoCallback() {
            @Override
            public void onPhotoResult(CaptureCallback.CaptureResult photo) {
                business.onCardCaptured(index, photo.imageData);
            }
        });
    }
}
