/*
 * Runs one HTTP POST off the main thread and reports the outcome to a HttpReqCallBackHandler on
 * the main thread. params[0] supplies the URL. If params[1] is a String it is posted as the body
 * and the reply is parsed into the class given in params[2]; otherwise params[1] and params[2] are
 * a field map and a file map passed to HttpConnection's upload overload. Failures come back as
 * Exception objects rather than being thrown, and onPostExecute turns null or an Exception into
 * onFailure and anything else into onSucess.
 */
package com.galnovik.trafficmanagement.http;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.galnovik.trafficmanagement.http.parse.JsonParse;

import java.io.File;
import java.util.Map;

/**
 *功能：异步请求网络
 */

public class HttpAsyncTask extends AsyncTask<Object, Integer, Object>{
	
	 public interface HttpReqCallBackHandler { 
		 
			public void onBegin();
			
			public void onProgressUpdate(Integer i);
			
		    public void onSucess(Object obj);

		    public void onFailure(String str);
	 };

	/**
	 * Set only in the constructor and dereferenced by every callback step without a check, so a
	 * null handler fails as soon as onPreExecute runs.
	 */
	private HttpReqCallBackHandler  callbackHandler = null;

	public HttpAsyncTask(HttpReqCallBackHandler callbackHandler) {
		this.callbackHandler = callbackHandler;
	}
	
	@Override
	protected void onPreExecute() {
		callbackHandler.onBegin();
		super.onPreExecute();
	}

	// 网络调用
	@Override
	protected Object doInBackground(Object... params) {
		Object obj = null;

		// Any object works here, because only its toString() is used as the URL.
		String url = params[0].toString();
		if(params[1] instanceof String)
		{
		    try {
	            String json = HttpConnection.doPost(url, (String) params[1]);
	            Log.e("json", json);
	            // The parse target comes from params[2]; a bad cast here is caught below and
	            // becomes the failure result.
	            Class<?> c = (Class<?>) params[2];
	            if (c == null) {
	                return new Exception("缺少参数信息");
	            }

	            if (!TextUtils.isEmpty(json)) {
	                obj = JsonParse
	                        .JSONObjectToObject(json, c);
	            }else{
	                return  new Exception("没有返回结果");
	            }
		             
		    } catch (Exception e) {
		        // Storing the exception as the result, instead of rethrowing, lets onPostExecute
		        // route it to onFailure on the main thread.
		        obj = e;
	            e.printStackTrace();
	        }
		}
		else
		{
		    Map<String, String> params_map = (Map<String, String>) params[1];
		    Map<String, File> upFilesMap = (Map<String, File>) params[2];
		    // Stays true only when a file map is given and every file passes isUploadImageType. A
		    // null map or one non-image file clears it, while an empty map keeps it true.
		    boolean isImage = true;
		    
		    Log.e("url", url);
		    
		    if(upFilesMap == null)
		    {
		        isImage = false;
		    }
		    else
		    {
		        for (Map.Entry<String, File> entry : upFilesMap.entrySet()) {
		            if(!isUploadImageType(entry.getValue()))
		            {
		                isImage = false;
		            }
                }
		    }
		    
            try {
                // In this branch the result of doPost goes straight to onSucess without any JSON
                // parsing.
                obj = HttpConnection.doPost(url, params_map, upFilesMap, isImage);
            } catch (Exception e) {
                obj = e;
                e.printStackTrace();
            }
		}
		return obj;
	}

	// 更新内容
	@Override
	protected void onProgressUpdate(Integer... values) {
		callbackHandler.onProgressUpdate(values[0]);
		super.onProgressUpdate(values);
	}

	// 调用完成，显示数据
	@Override
	protected void onPostExecute(Object result) {
		// Null and Exception results produce the same message, so the handler cannot tell them
		// apart; the exception detail only reaches the log.
		if (result == null) {
			callbackHandler.onFailure("获取数据失败！");
		} else if (result instanceof Exception) {
			callbackHandler.onFailure("获取数据失败！");
			
			Exception ex = (Exception) result;
			ex.printStackTrace();
			if (!TextUtils.isEmpty(ex.getMessage())) {
				Log.e("exception", ex.getMessage());
			}
		} else {
			callbackHandler.onSucess(result);
		}
		super.onPostExecute(result);
	}
	
	   /**
     *@Description: 非图片返回false
     */
    private boolean isUploadImageType(String path)
    {
        boolean isImage = false;
        if(!TextUtils.isEmpty(path))
        {
            // For "photo.JPG" the text after the last dot is "JPG", lowercased to "jpg" and
            // accepted. A name with no dot gives lastIndexOf -1, so the whole name becomes the
            // type.
            String type = path.substring(path.lastIndexOf(".")+1, path.length()).toLowerCase();
            type = type.trim().toLowerCase();
            
            if(type.equals("jpg") ||type.equals("gif") ||type.equals("png") ||type.equals("jpeg") ||type.equals("bmp"))
            {
                isImage = true;
            }
        }
        
        return isImage;
    }

    private boolean isUploadImageType(File file)
    {
        boolean isImage = false;
        // A missing file is treated as non-image, which in doInBackground switches isImage off for
        // the whole upload.
        if(file!= null && file.exists())
        {
            // Same extension rule as the String overload, applied to the file name only, so
            // directory dots in the path are ignored.
            String type = file.getName().substring(file.getName().lastIndexOf(".")+1, file.getName().length()).toLowerCase();
            type = type.trim().toLowerCase();
            
            if(type.equals("jpg") ||type.equals("gif") ||type.equals("png") ||type.equals("jpeg") ||type.equals("bmp"))
            {
                isImage = true;
            }
        }
        
        return isImage;
    }
}
