/*
 * Full-screen viewer that pages through a list of pictures passed in the launching Intent, with a
 * row of eight dots marking the current one. onCreate reads the "map" list and "selection" index,
 * shows one dot per picture, builds the display options and binds a MyGallery to ImageAdapter.
 * Selecting an item moves the highlighted dot, and tapping any item closes the activity. For each
 * item the adapter looks for a copy of the "original" file under external storage's lmbang/pic
 * folder and decodes it through getMyImage; otherwise it loads the URL through imageLoader behind
 * a progress bar. pic_al and options are shared by the activity and its inner adapter.
 */
package com.lanravo.hehua.MaMaHelp.im;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.dalrolor.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanravo.hehua.MaMaHelp.BaseActivity;
import com.lanravo.hehua.MaMaHelp.Define;
import com.lanravo.hehua.MaMaHelp.utils.CrashHandler;
import com.lanravo.hehua.MaMaHelp.utils.Logcat;
import com.lanravo.hehua.MaMaHelp.utils.MD5;
import com.lanravo.hehua.MaMaHelp.utils.Tools;
import com.lanravo.hehua.view.MyGallery;
import com.lanravo.hehua.view.MyImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

public class ViewImages extends BaseActivity{
	/**
	 * Filled from the default display in onCreate; both stay 0 until an instance has run onCreate.
	 */
	public static int screenHeight;
	public static int screenWidth;
	private String tag="ViewImages";
	/**
	 * Holds the last bitmap from getMyImage only weakly, so the collector may reclaim it;
	 * getMyImage returns its get(), which can therefore be null.
	 */
	WeakReference<Bitmap> mBitmapWeak;
	private ImageView[] iv_array;
	/**
	 * Each entry maps "thumbnail", "pid" and "original" to Strings and "width" and "height" to
	 * Integers, as getView reads them; replaced by the Intent's "map" extra.
	 */
	ArrayList<HashMap<String,Object>> pic_al=new ArrayList<HashMap<String,Object>>();
	private int selection=0;
    @Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
		CrashHandler.current_classname = tag;
		// Must come before setContentView; Android rejects window features requested after content
		// is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		CrashHandler.current_classname = tag;
		setContentView(R.layout.view_images);
		// Dot i stands for gallery position i, so at most eight positions can be marked.
		iv_array = new ImageView[]{
				(ImageView) findViewById(R.id.iv_1),
				(ImageView) findViewById(R.id.iv_2),
				(ImageView) findViewById(R.id.iv_3),
				(ImageView) findViewById(R.id.iv_4),
				(ImageView) findViewById(R.id.iv_5),
				(ImageView) findViewById(R.id.iv_6),
				(ImageView) findViewById(R.id.iv_7),
				(ImageView) findViewById(R.id.iv_8),
		};
		// selection defaults to 0; with selection 2 the third dot gets circle_select and the other
		// seven circle_normal.
		if (getIntent()!=null) {
			pic_al=(ArrayList<HashMap<String, Object>>) getIntent().getSerializableExtra("map");
			selection=getIntent().getIntExtra("selection", 0);
			for (int i = 0; i < iv_array.length; i++) 
			 {
					if (selection==i) {
					iv_array[i].setImageResource(R.drawable.circle_select);
					}
					else {
						iv_array[i].setImageResource(R.drawable.circle_normal);
					}
			 }
			}
		
		
	 // Only as many dots as pictures are made visible, e.g. three pictures show iv_1 to iv_3 while
	 // the rest keep their layout visibility.
	 for (int i = 0; i < pic_al.size(); i++) 
	 {
		iv_array[i].setVisibility(View.VISIBLE);
	 }
        
        screenWidth=getWindow().getWindowManager().getDefaultDisplay().getWidth();
        screenHeight=getWindow().getWindowManager().getDefaultDisplay().getHeight();
        // Used only for network loads in getView: disk cache on, memory cache off, exact scaling
        // to RGB_565 (2 bytes per pixel), EXIF rotation honoured and a 100 ms fade-in.
        options = new DisplayImageOptions.Builder()
		.resetViewBeforeLoading(true)
		.cacheOnDisc(true)
		.showImageForEmptyUri(R.drawable.lmall_ic_empty)
		.showImageOnFail(R.drawable.ic_error)
		.cacheInMemory(false)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.considerExifParams(true)
		.displayer(new FadeInBitmapDisplayer(100))
		.build();
        gallery = (MyGallery) findViewById(R.id.gallery);
        gallery.setVerticalFadingEdgeEnabled(false);//取消竖直渐变边框
        gallery.setHorizontalFadingEdgeEnabled(false);//取消水平渐变边框
        ImageAdapter imageAdapter = new ImageAdapter(this);
        gallery.setAdapter(imageAdapter);
    	// Called after setAdapter so the chosen position exists when the gallery opens on it.
    	gallery.setSelection(selection, true);
        gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ViewImages.this.finish();
			}
		});
        // Repeats the dot loop from onCreate for each new position; a position of 8 or more leaves
        // every dot normal.
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				for (int i = 0; i < iv_array.length; i++) 
				 {
						if (position==i) {
						iv_array[i].setImageResource(R.drawable.circle_select);
						}
						else {
							iv_array[i].setImageResource(R.drawable.circle_normal);
						}
				 }
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
      }
      
      @Override
    protected void initViews() {
    	
    }
      
      /** 
       * Decodes a local image file down-sampled to fit 480x800 and keeps it in mBitmapWeak.
       * @return the decoded bitmap, or null
       */  
      public Bitmap getMyImage(String path){  
    	  try {
        	Log.v("tag", "url" + path);
        	// This first pass only fills outWidth and outHeight; decodeFile returns null in this
        	// mode, so mBitmapWeak holds null until the second decode succeeds.
        	BitmapFactory.Options options = new BitmapFactory.Options();
        	options.inJustDecodeBounds = true;
        	mBitmapWeak = new WeakReference<Bitmap>(BitmapFactory.decodeFile(path, options));
        	int width = options.outWidth;
        	int height = options.outHeight;
        	// The second pass decodes for real. inSampleSize shrinks each side by that factor, so
        	// a sample of 4 turns a 1920x3200 file into 480x800.
        	options.inPreferredConfig = Bitmap.Config.RGB_565;
        	options.inPurgeable = true;
        	options.inInputShareable = true;
        	options.inJustDecodeBounds = false;
        	options.inSampleSize = Tools.getFitSample(width, height, 480, 800);
        	try {
        		// On FileNotFoundException or OutOfMemoryError here, mBitmapWeak keeps the null
        		// reference from the bounds pass and the method returns null.
        		FileInputStream fis = new FileInputStream(new File(path));
        		Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
        		mBitmapWeak = new WeakReference<Bitmap>(bitmap);
        	} catch (FileNotFoundException e) {
	            e.printStackTrace();
        	} catch (OutOfMemoryError e) {
	            System.gc();
        	}
    	} catch (OutOfMemoryError e) {
	        System.gc();
    	} catch (Exception e) {
	        e.printStackTrace();
    	}
        return mBitmapWeak.get();  
      }  
      
      DisplayImageOptions options;
      MyGallery gallery;
      
    /**
     * Supplies one item per pic_al entry; getItem and getItemId both just return the position.
     */
    public class ImageAdapter extends BaseAdapter {
    	int mGalleryItemBackground;
        private Context mContext;
        private LayoutInflater mLayoutInflater;
        public ImageAdapter(Context c) {
            mContext = c;
            mLayoutInflater = LayoutInflater.from(mContext);
        }

        public int getCount() {
            return pic_al.size();
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
        	final String url=(String) pic_al.get(position).get("thumbnail");
        	final String pid=(String) pic_al.get(position).get("pid");
        	final String original=(String) pic_al.get(position).get("original");
        	int width=(Integer) pic_al.get(position).get("width");
        	int heigth=(Integer) pic_al.get(position).get("height");
        	final View v;
        	// Reuses the view the gallery hands back; it is inflated from view_images_item only
        	// when there is none.
        	if (convertView==null) {
        		v=mLayoutInflater.inflate(R.layout.view_images_item, parent, false);
			} else {
				v=convertView;
			}
        	MD5.md5(url);
			final MyImageView touchView = (MyImageView) v.findViewById(R.id.iv);
			final ProgressBar pb=(ProgressBar) v.findViewById(R.id.ProgressBar);
			// Both views carry the picture's pid as their tag.
			touchView.setTag(pid);
			pb.setTag(pid);
        	// Three cases follow. When original is null, empty or exactly Define.lotus_host, the
        	// placeholder is shown. Otherwise the local copy is used if it exists, and the network
        	// load runs if not.
        	if (original!=null&&original.length()>0&&!original.equals(Define.lotus_host)) {
        		String fname="";
        		int startindex=original.lastIndexOf("/");
        		fname=original.substring(startindex+1);
        		String file_path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/lmbang/pic/"+fname;
        		File file=new File(file_path);
        		if (file.exists()) {
        			Logcat.v("ddfffile.exists()");
        			Bitmap bitmap = null;
        			try {
        				bitmap = getMyImage(file_path);
					} catch (OutOfMemoryError e) {
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
					}
        			try {
        				// The decoded bitmap is held in a local while in use, checked for null first,
        				// and ic_error is shown when no bitmap is present.
        				if (bitmap!=null) {
        					if (bitmap!=null) {
        					Log.v("tag","bitmap"+bitmap.getWidth()+"bitmap.getHeight()"+bitmap.getHeight());
        					// The view is sized from the decoded bitmap, which may be smaller than
        					// the file because of sampling.
        					touchView.setImageSize(bitmap.getWidth(),bitmap.getHeight());
        					touchView.setScaleType(ImageView.ScaleType.MATRIX);
        					touchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        					touchView.setImageBitmap(bitmap);
        					}
						}else {
							touchView.setImageResource(R.drawable.ic_error);
						}
					} catch (OutOfMemoryError e) {
						System.gc();
					} catch (Exception e) {
						e.printStackTrace();
					}
        		}
        		else {
        			Logcat.v("!ddfffile.exists()");
            		// Until the download finishes, the view uses the width and height from the map
            		// entry; onLoadingComplete replaces them with the real bitmap size.
            		touchView.setImageSize(width, heigth);
        			pb.setVisibility(View.VISIBLE);
        			imageLoader.displayImage(original, touchView, options, new SimpleImageLoadingListener() {
    					@Override
    					public void onLoadingStarted(String imageUri, View view) {
    						pb.setVisibility(View.VISIBLE);
    					}

    					@Override
    					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    						// Every failure type falls to default and only hides the progress bar;
    						// the options' showImageOnFail supplies the ic_error image.
    						switch (failReason.getType()) {
    						default:
    							pb.setVisibility(View.GONE);
    							break;
    						}
    					}

    					@Override
    					public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
    						// The loaded bitmap has already been scaled and decoded as set in
    						// options, and its size replaces the map entry's size.
    						touchView.setImageSize(loadedImage.getWidth(),loadedImage.getHeight());
	    					touchView.setScaleType(ImageView.ScaleType.MATRIX);
	    					touchView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
	    					touchView.setImageBitmap(loadedImage);
    						pb.setVisibility(View.GONE);
    					}
    				});
				}
        	}
        	else {
        		touchView.setImageResource(R.drawable.lmall_ic_empty);
        		// Hidden here because a reused view may still show the bar from an earlier network
        		// load.
        		pb.setVisibility(View.GONE);
			}
        	return v;
        }
    }
    
}
