/*
 * File helpers built around a base directory string that starts as external storage plus "/". The
 * instance methods append a name to that base to create files and directories or test existence.
 * For example, base "/x/" and "a.txt" give "/x/a.txt". inputSD copies a stream to an explicit
 * path, and the static readAssets reads an app asset into a string.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MyFileUtils {


    /**
     * This prefix is joined to names with no separator added, so a value set without a trailing
     * slash merges into the name.
     */
    private String SDPath;
    public MyFileUtils()
    {
    	SDPath = Environment.getExternalStorageDirectory()+"/";
    }
    
    public String getSDPath()
    {
    	return SDPath;
    }
    
    public void setSDPath(String sDPath){
    	SDPath=sDPath;
    }
    
    public File createSDFile(String filename) throws IOException
    {
    	File file = new File(SDPath+filename);
    	// The boolean from createNewFile is ignored, so an existing file is returned unchanged. A
    	// missing parent directory makes this throw IOException.
    	file.createNewFile(); 
    	return file;
    }
    
    public File createSDDir(String dirname)
    {
    	 File dir = new File(SDPath+dirname);
    	 // mkdir creates only the last level, and its result is ignored, so the File is returned
    	 // whether or not it was created.
    	 dir.mkdir();
    	 return dir;
    }
    
    
    public boolean isFileExist(String filename)
    {
    	File file = new File(SDPath+filename);
    	return file.exists();
    }

    /**
     * Ignores SDPath. It creates missing parent directories, overwrites the file and copies the
     * stream in 4096-byte chunks. The input stream is not closed here. On an IOException the File
     * is still returned, possibly with partial contents.
     */
    public File inputSD(String path, String fileName, InputStream inputstream){  
    	File file = null;  
    	OutputStream outputstream = null;  
    	try{  
    		File dir = new File(path);  
    		if(!dir.exists()){  
    			dir.mkdirs();  
    		}  
    		file = new File(path+"/"+fileName); 
    		Log.v("tag", "path +/+fileName"+path+"/"+fileName);
    		outputstream = new FileOutputStream(file);  
    		
    		byte[] buffer = new byte[4096] ;  
    		int len;
    		while( (len = inputstream.read(buffer))!=-1){
    			outputstream.write(buffer, 0, len);  
    		}  
    		outputstream.flush();  
    		
    	}catch(IOException e){  
    		e.printStackTrace();  
    	}finally{  
    		if (outputstream != null) {
    			try{  
    				outputstream.close();  
    			}catch(IOException e){  
    				e.printStackTrace();  
    			}  
    		}
    	}  
    	
    	return file;  
    } 

    /**
     * Returns null when the asset can't be opened or read. The bytes are decoded with the platform
     * default charset.
     */
    public static String readAssets(Context context, String filename) {
    	String res = null;
    	InputStream is = null;
    	try {
    		is = context.getAssets().open(filename);
    		if (is != null) {
    			byte[] buffer = new byte[1024];
    			int len = -1;
    			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
    			while ((len = is.read(buffer)) != -1) {
    				outStream.write(buffer, 0, len);
    			}
    			is.close();
    			outStream.close();
    			res = new String(outStream.toByteArray());
    		}
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	} catch (IOException e) {
    		e.printStackTrace();
    	} finally {
    		if (is != null) {
    			try {
    				is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
    		}
    	}
    	
    	return res;
    }
    
}
