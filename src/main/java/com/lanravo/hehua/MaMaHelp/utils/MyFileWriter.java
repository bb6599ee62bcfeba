/*
 * Replaces a file's contents with a string, logging the path and the text through Logcat first.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;

public class MyFileWriter {
    
    public void myWriter(String path,String str){
    	FileOutputStream s = null;
    	PrintWriter pw = null;
    	Logcat.v("path"+path);
    	Logcat.v("str"+str);
    	try {
    		// false means the file is truncated, not appended to. The PrintWriter encodes with the
    		// platform default charset.
    		s = new FileOutputStream(path, false);
    		pw = new PrintWriter(s);
    		pw.write(str);
    		pw.flush();
        } catch (FileNotFoundException e) {
    		e.printStackTrace();
    	 } finally {
        	try {
    			pw.close();
    		} catch (Exception closeexp) {
    			closeexp.printStackTrace();
    		}
        }
    	
    }

}
