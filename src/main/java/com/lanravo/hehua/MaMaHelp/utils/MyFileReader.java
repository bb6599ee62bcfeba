/*
 * Reads text from a file path with a single read into a 1024-character buffer, so at most the
 * first 1024 characters come back.
 */
package com.lanravo.hehua.MaMaHelp.utils;

import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

public class MyFileReader {
    
    /**
     * Returns "" when the file can't be opened, is empty or the read fails. Errors are printed,
     * not thrown.
     */
    public String myRedader(String path){
    	String myStr="";
    	try {
    	FileReader newReader = new FileReader(path);
    	char[] buff = new char[1024];
    	int i;
    	try {
    		i = newReader.read(buff);
    		if (i!=-1) {
    			System.out.println(new String(buff,0,i));
    			myStr+= new String(buff,0,i);
    			newReader.close();
    			return myStr;
    		}
    	} catch (IOException e) {
    		e.printStackTrace();
    	 } 
        try {
        	newReader.close();
        } catch (IOException e) {
        	e.printStackTrace();
        }
    	} catch (FileNotFoundException e) {
    		e.printStackTrace();
    	}
		return myStr;
    	
    }

}
