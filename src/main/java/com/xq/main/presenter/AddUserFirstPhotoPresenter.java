/*
 * Builds a cache-directory path for a cropped life photo, named by time of day, so at 14:05:09 the
 * name ends life_photo_crop_image_14_05_09.jpg.
 */
package com.xq.main.presenter;

import com.dortetor.mainsupport.core.utils.TimeUtil;
import com.xq.main.Config;
import com.xq.main.activity.Base;

public class AddUserFirstPhotoPresenter extends FitUserInfoPresenter {

	public AddUserFirstPhotoPresenter(Base activity, IBaseView baseView) {
		super(activity, baseView);
	}

	public String getLifePhotoCachePath() {
		return Config.File.cacheDir + "life_photo_crop_image_" + TimeUtil.getFormatDate("HH_mm_ss") + ".jpg";
	}
}
