/*
 * Loads text from a local file or a remote address and hands it to a LoadCallback. Addresses
 * starting with file:/ are read on the calling thread and the callback gets the text, or null when
 * the file does not exist; any other address goes to a TextFetchTask run on a new thread. fetch
 * performs a blocking HTTP GET and returns the body, or null on failure.
 */
package com.player.media;

import android.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class TextLoader 
{
	public static void loadText(final String url,LoadCallback callback)
	{
		if(url.startsWith("file:/"))
		{
			String filePath = url.replace("file:/", "");
		    File file=new File(filePath);
		    if(file.exists())
		    {
			    BufferedReader reader = null;
				try
				{
				    reader = new BufferedReader(new FileReader(file));
				    //读取文件内容
				    String line= null;
				    String result="";
				    line= reader.readLine(); 
				  
				    while (line != null) 
				    {
					    // readLine strips line endings, so lines a and b are joined as ab.
					    result=result+line;
					    line= reader.readLine();
				    } 
					// If opening or reading throws, the exception is only logged and Success is
					// not called.
					callback.Success(result);
				}
			    catch (FileNotFoundException e)
				{
					e.printStackTrace();
					Log.e("PanoPlayer", "FileNotFoundException");
				}
			    catch (IOException e) 
				{
				    e.printStackTrace();
				}
			    finally
				{
				    if (reader != null)
				    {
					    try
					    {
						    reader.close();
					    }
					    catch (IOException e)
					    {
						    e.printStackTrace();
					    }
				    }
				}
		    }
		    else
		    {
		    	callback.Success(null);
		    }
		}
		else
		{
			// 非本地地址在子线程中加载
			new Thread(new TextFetchTask(url,callback)).start();
		}
	}
	/**
	 * Callers override Success; the default body ignores the text.
	 */
	public static class LoadCallback
	{
		public void Success(String txt)
		{};
	}
	public static String fetch(String url)
	{
		InputStream in = null;
		ByteArrayOutputStream bos = null;
		try 
		{
			URL connUrl = new URL(url);
		    HttpURLConnection conn = (HttpURLConnection) connUrl.openConnection();
		    // The 10000 ms limit covers connecting only; no read timeout is set.
		    conn.setConnectTimeout(10000);
		    conn.setRequestMethod("GET");
		    conn.connect();
            in = conn.getInputStream();
            bos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length = 0;
            // read returns -1 at end of stream; each pass copies a chunk of up to 1024 bytes.
            while ((length = in.read(buffer)) > 0)
            {
              bos.write(buffer,0,length);
            }
            // toString decodes the collected bytes with the platform default charset.
            return bos.toString();
		} 
		catch (Exception e) 
		{
			Log.e("PanoPlayer",  "requests  "+url+" failed");
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if(in!=null)
				    in.close();
				if(bos!=null)bos.close();
			}
			catch(IOException e)
			{
				e.printStackTrace();
			}
		}
		// Reached only after an exception, since the try block returns on success.
		return null;
	}
}
