/*
 * Writes a result XML string to a fixed file name in a folder on external storage, replacing any
 * earlier file. Failures are only printed.
 */
package com.norvedex.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class ResultFileWriter {

	private File getStorageDir(String dirName){
		File storageDir = null;
		// When storage is not mounted, a fixed device path is used and the folder is not created.
		// mkdir creates only the last directory level.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String path = ""+Environment.getExternalStorageDirectory();
			storageDir = new File(path,dirName);
			if(!storageDir.exists()){
				storageDir.mkdir();
			}	
		}else{
			storageDir = new File("/storage/emmc", dirName);
		}
		return storageDir;
	}
	
	public void saveResult(String xml){
		File storageDir = getStorageDir("Allinpay");
		
        try { 
            File saveFile = new File(storageDir, "payResult.xml"); 
            FileOutputStream fos = new FileOutputStream(saveFile); 
            try {
                fos.write(xml.getBytes()); 
            } finally {
                fos.close(); 
            }
        } catch (Exception e) { 
            e.printStackTrace(); 
        } 
	}
}
