/*
 * Receives picked image paths; ImageHandlePresenter.handleImages may pass a null list.
 */
package com.xq.main.presenter;

import java.util.List;

public interface IImageHanleView extends CommonView {
    void pickMultipleImageCallback(List resultImagePaths);
}
