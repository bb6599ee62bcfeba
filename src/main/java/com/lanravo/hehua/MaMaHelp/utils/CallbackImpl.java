/*
 * Adapts the image-loading callback so that a finished bitmap is placed straight into the image
 * view that was given to the constructor.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class CallbackImpl implements AsyncImageLoaders.ImageCallback{  
	private ImageView imageView;
	public CallbackImpl(ImageView imageView){
		this.imageView=imageView;
	}
    @Override
    public void imageLoaded(Bitmap imageDrawable) {  
    	imageView.setImageBitmap(imageDrawable);
    } 
}
