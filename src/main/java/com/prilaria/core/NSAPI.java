/*
 * JNI bindings to the native "NSAPI" library, loaded once when the class is first initialized. The
 * natives open and close book containers by integer handle, set per-file keys, unpack internal
 * files into caller-supplied one-element String arrays, and generate or store RSA keys.
 * NSAPI_InitWrapper gives the private NSAPI_Init the locale and the text of the "serial.conf"
 * asset, read through the UTF-8 line helpers below.
 */
package com.prilaria.core;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;

public class NSAPI
{
	static 
	{
		// If the library cannot be loaded, class initialization fails and no method here can be
		// called.
		System.loadLibrary("NSAPI");
	}
	
	
	//// native function(s)
	public static native int NSAPI_CloseSnbFile(int nHandle);
	public static native int NSAPI_GenerateRSAKeyPair(String strPublicKey[],int nPublicKeyLen,String strPrivateKey[],int nPrivateKeyLen);
	public static native int NSAPI_GetSnbInternalFilePath(int nHandle, String strSnbFile[],int nIndex);
	private static native int NSAPI_Init(String strLocale,String strUUID);
	public static native int NSAPI_OpenSnbFile(String strSnbFile);
	public static native int NSAPI_SetExternalKey(int nHandle, String strRelativePath,String strKey);
	public static native int NSAPI_StoreRSAKey(String strPrivateKey);
	public static native int NSAPI_Terminate();
	public static native int NSAPI_UnpackSnbInternalFileToMemAll(int nHandle, String strSnbPath,String strOut[]);

	
	//// Wrapper or Helper function(s)
	public static int NSAPI_InitWrapper(Context context,String strCloudaryPath,String strLocale)
	{
		return NSAPI_Init(strLocale, getSerial(context));
	}
	
	/**
	 * Returns null when the asset cannot be opened; otherwise every line ends in "\n", so a file
	 * holding "abc" yields "abc\n".
	 */
	public static String getSerial(Context context)
	{
		String strUUID = null;
		
		try 
		{
			InputStream inputStream = context.getAssets().open("serial.conf");
			strUUID = readFromInputStream(inputStream);
		} 
		catch (IOException e)
		{
			e.printStackTrace();
		}
		
		return strUUID;
	}
	
	public static String readFromInputStream(InputStream inputStream) 
	{
		String string = "";
		
		 try
		 {
			InputStreamReader inputReader = new InputStreamReader(inputStream, "UTF-8");
			string = readFromInputStream(inputReader);
		}
	    catch (UnsupportedEncodingException e) 
	    {
			e.printStackTrace();
		}
	    
	    return string;
	}
	
	private static String readFromInputStream(InputStreamReader inputReader) 
	{
	    BufferedReader buffReader = new BufferedReader(inputReader);
	    String inputString = null;
	    String returnString = "";
	    
	    try 
	    {
			// readLine drops the line terminator, so "\r\n" endings come back as "\n".
			while((inputString = buffReader.readLine()) != null)
			{
				returnString += inputString + "\n";
			}
			
			inputReader.close();
			buffReader.close();
		} 
	    catch (IOException e) 
	    {
			e.printStackTrace();
		}
	
	    return returnString;
	}


 
}
