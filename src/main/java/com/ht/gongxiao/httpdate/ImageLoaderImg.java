/*
 * Wraps a Volley ImageRequest so callers receive a bitmap through a one-method callback, and
 * queues it on the application-wide request queue.
 */
package com.ht.gongxiao.httpdate;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

public class ImageLoaderImg {
	public interface imageInterface {
		void imageload(Bitmap bitmap);
	}

	// 按最大宽高加载url的图片，在主线程回调，失败时回调null
	public void imgBitmap(ImageView imageView, String url, int width, int height, final imageInterface callback) {
		// RGB_565 decodes at two bytes per pixel instead of four and drops transparency.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			public void onResponse(Bitmap bitmap) {
				callback.imageload(bitmap);
			}
		}, width, height, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				callback.imageload(null);
			}
		});
		request.setTag("img");
		// Needs Myapplication.onCreate to have run, because that is where the queue is built.
		Myapplication.getHttpQueues().add(request);
	}
}
