/*
 * Static helpers for SHA-1 hex hashing, image display, sampled bitmap decoding, writing JPEGs to
 * external storage, dp conversion, turning yyyy-MM-dd HH:mm:ss timestamps into display text, and
 * small view and intent shortcuts. Most helpers catch their own errors, log them through Logger
 * and return null, false or a fallback. The date helpers catch only ParseException. loadImage
 * reuses one ImageLoader fetched on first use, and setImageResourceIfChanged remembers each view's
 * last URL in a view tag.
 */
package io.caldara.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import io.caldara.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CommonUtils
{
	/**
	 * setTag(int, Object) needs a key that is an app resource id, so a drawable id is used as the
	 * key for the stored URL.
	 */
	private static final int urlTagKey=R.drawable.loading;
	private static ImageLoader imageLoader;
	
    /**
     * convert a byte[] to a hex string
     * @param hash
     * @return
     */
    private static String toHex(byte[] hash) 
    {
		StringBuilder buf = new StringBuilder();
		
		for (byte b : hash) {

			// Each byte becomes two lowercase hex digits, high nibble first, and the & 0x0F mask
			// drops the sign extension of negative bytes. Example: byte 0x3F gives '0'+3 = '3' and
			// 'a'-10+15 = 'f'.
			buf.append((char) (((b >>> 4) & 0x0F) + (((b >>> 4) & 0x0F) <= 9 ? '0' : 'a' - 10)));
			buf.append((char) ((b & 0x0F) + ((b & 0x0F) <= 9 ? '0' : 'a' - 10)));
		}
		
		return buf.toString();
    }
    
    public static String sha1(String str) throws NoSuchAlgorithmException, UnsupportedEncodingException
    {
    	// Returns a 40-character lowercase hex digest, or null when anything fails, since every
    	// Throwable is caught and logged.
    	String result=null;
    	
    	try
		{
	    	final MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
	    	
	    	// ISO-8859-1 uses one byte per char, so str.length() equals the byte count passed to
	    	// update.
	    	sha1.update(str.getBytes("iso-8859-1"), 0, str.length());
	    	result=toHex(sha1.digest());
		}
		catch (Throwable e)
		{
			Logger.error(e);
		}
    	
    	return result;
    }
    
	public static void setImageResourceIfChanged(ImageView imgView,String url,int resId)
	  {
		  try
		  {
			  final Object tagUrl=imgView.getTag(urlTagKey);
		      
		      // Resets to the placeholder only when a different URL was recorded before; the first
		      // call and repeat calls with the same URL leave the current image alone, while the
		      // new URL is always stored.
		      if(tagUrl!=null&&!tagUrl.equals(url))
		      {
		    	  imgView.setImageResource(resId);
		      }
		      
		      imgView.setTag(urlTagKey,url);
		  }
		  catch (Exception e)
		  {
			Logger.error(e);
		  }
	  }
	
		/**
	     * Get the real URI path from a uri
	     * 
	     * @return
	     */
	    public static String getRealPathFromUri(Context context, Uri uri) 
	    {
	        String filePath=null;
	        
	        try
	        {
		    	// Asks only for the media store DATA column, which holds the file path.
		    	String[] proj = { MediaStore.Images.Media.DATA };
		    	// An empty cursor or a missing DATA column throws below; the error is logged, the cursor
		    	// closed and filePath stays null.
		    	Cursor cursor = context.getContentResolver().query(uri, proj, null, null,null);
		    	
		    	if(cursor!=null)
		    	{
		    		try
		    		{
		        		cursor.moveToFirst();
		        		int column_index = cursor.getColumnIndex(proj[0]);
		        		filePath = cursor.getString(column_index);
		    		}
		    		finally
		    		{
		        		cursor.close();
		    		}
		    	}
	        }
	        catch (Throwable e)
			{
				Logger.error(e);
			}
	        
	    	return filePath;
	    }
	    
	    /**
	     * 计算bitmap压缩比例
	     * @param options
	     * @param reqWidth
	     * @param reqHeight
	     * @return
	     */
	    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) 
	    {
	    	 int inSampleSize = 1;
	    	 
	    	 try
	    	{
		    	 // Raw height and width of image
		    	 final int height = options.outHeight;
		         final int width = options.outWidth;
		
		         // Samples only when a side exceeds its bound, otherwise 1 keeps full size, and
		         // the larger rounded ratio wins. Example with 800 by 900: a 3000 x 2000 image
		         // gives widthRatio round(3.75)=4 and heightRatio round(2.22)=2, so 4.
		         if (height > reqHeight || width > reqWidth) 
		         {	
		             // Calculate ratios of height and width to requested height and width
		             final int heightRatio = Math.round((float) height / (float) reqHeight);
		             final int widthRatio = Math.round((float) width / (float) reqWidth);
		             
		             // Choose the largest ratio as inSampleSize value
		             inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
		         }
	    	}
	    	catch (Throwable e)
			{
				Logger.error(e);
			}
	    	
	         return inSampleSize;
	     }
	    /**
	     * 对bitmap进行压缩
	     * @param filePath
	     * @return
	     */
	    public static Bitmap decodeSampledBitmap(String filePath) 
	    {
	    	// Null when the file can't be decoded or any step throws; 800 and 900 are the reqWidth
	    	// and reqHeight bounds.
	    	Bitmap bitmap=null;
	    	
	    	try
	    	{
		    	// First decode with inJustDecodeBounds=true to check dimensions
		    	final BitmapFactory.Options options = new BitmapFactory.Options();
		        
		    	// This first pass fills only outWidth and outHeight, without allocating pixels.
		    	options.inJustDecodeBounds = true;
		        BitmapFactory.decodeFile(filePath, options);
		        
		        // Calculate inSampleSize
		        options.inSampleSize = calculateInSampleSize(options, 800, 900);
		        
		        // Decode bitmap with inSampleSize set
		        options.inJustDecodeBounds = false;
	            bitmap= BitmapFactory.decodeFile(filePath, options);
	    	}
	    	catch (Throwable e)
			{
				Logger.error(e);
			}
	    	
	        return bitmap;
	    }
	    
	    /**
	     * save a bitmap to test.jpg
	     * @param b
	     */
	    public static boolean saveBitmapToTestFile(Bitmap b)
		 {
	    	boolean result=false;
	    	
	    	try
	    	{
		        // Deletes any old test.jpg at the external storage root first, and returns true
		        // only after the JPEG at quality 50 is written and the stream closed.
		        File f=new File(Environment.getExternalStorageDirectory()+"/test.jpg");
				        
		        if(f.exists()) f.delete();
		        f.createNewFile();
		        
		        FileOutputStream fos = new FileOutputStream(f);
		        try
		        {
		        	b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
		        	fos.flush();
		        }
		        finally
		        {
		        	fos.close();
		        }
		        
		        result=true;
	    	}
	    	catch (Throwable e)
			{
				Logger.error(e);
			}
	    	
	    	return result;
		 }
		 
	public static int dp2px(Context context,int dpValue)
	  {
	        final float scale = context.getResources().getDisplayMetrics().density;
	        
	        // Adding 0.5 before the int cast rounds to nearest. Example: 3 dp at density 1.5 gives
	        // 4.5 + 0.5 = 5 px.
	        return (int) (dpValue * scale + 0.5f);
	  }
	
	 public static void saveBitmap(Bitmap b,String name)
	 {
		 try 
		 {
        // Does the same JPEG write as saveBitmapToTestFile but to a caller-named file;
        // FileOutputStream truncates an existing file, and failures are only logged.
        File f=new File(Environment.getExternalStorageDirectory()+"/"+name);
				
        f.createNewFile();
    		FileOutputStream fos = new FileOutputStream(f);
    		try
    		{
    			b.compress(Bitmap.CompressFormat.JPEG, 50, fos);
    			fos.flush();
    		}
    		finally
    		{
    			fos.close();
    		}
		 } 
		 catch (Throwable e)
		 {
		 	Logger.error(e);
		 }
	 }
	 
	public static void loadImage(ImageView targetImg,String imgUrl)
	  {
		  if(imageLoader==null)
		  {
			  imageLoader=ImageLoader.getInstance();
		  }
		  
      // Null or empty URLs return without touching the view, so it keeps its current image.
      if(imgUrl!=null&&!TextUtils.isEmpty(imgUrl))
      {
	      imageLoader.displayImage(imgUrl, targetImg);
      }
	  }
	
	/**
	 * 计算倒计时
	 * @param endTimeStr
	 * @return 如果已过结束时间，则显示-(yyyy-MM-dd HH:mm) 活动已结束-,否则显示-(yyyy-MM-dd HH:mm) 还有N天-
	 */
	public static String formatCountdownWithTime(String endTimeStr)
	{
		String result = null;
		try
		{
			
			final SimpleDateFormat fullDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm");
			// Parses in the default locale and time zone; a malformed string is logged and yields
			// null.
			final Date endTime = fullDateFormat.parse(endTimeStr);
			final Date nowTime = new Date();
			
			final String displayTime=simpleDateFormat.format(endTime);
			
			// Days are truncated: 71 hours left gives 2, and under 24 hours gives 0. An end time
			// equal to now counts as ended.
			if (nowTime.before(endTime))
			{
				// 活动未结束
				final long diff=(endTime.getTime() - nowTime.getTime()) / 1000 / 60 / 60 / 24;
				result=String.format("-%s 还有%d天-", displayTime, diff);
			}
			else
			{
				result=String.format("-%s 活动已结束-", displayTime);
			}
		}
		catch (ParseException e)
		{
			Logger.error(e);
		}
		
		return result;
	}
	
	/**
	 * 计算倒计时
	 * @param endTimeStr
	 * @return 如果已过结束时间，则显示活动已结束,否则显示 还有(N)天
	 */
	public static String formatCountdownDays(String endTimeStr)
	{
		String result = null;
		try
		{
			
			final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			
			final Date endTime = fullDateFormat.parse(endTimeStr);
			final Date nowTime = new Date();
			
			if (nowTime.before(endTime))
			{
				// 活动未结束
				final long diff=(endTime.getTime() - nowTime.getTime()) / 1000 / 60 / 60 / 24;
				
				// Uses the same truncated day count as formatCountdownWithTime, without the end
				// time in the text.
				result=String.format("还有(%d)天", diff);
			}
			else
			{
				result="活动已结束";
			}
		}
		catch (ParseException e)
		{
			Logger.error(e);
		}
		
		return result;
	}
	
	/**
	 * 转化时间
	 * @param dateStr
	 * @return
	 */
	public static String formatDateWithWeek(String dateStr)
	{
		String result = null;
		try
		{
			final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Locale.CHINA fixes the language of the weekday name, while parsing uses the default
			// locale.
			final SimpleDateFormat weekDateFormat = new SimpleDateFormat("yyyy-MM-dd EEE HH:mm", Locale.CHINA);
			
			final Date date = fullDateFormat.parse(dateStr);
			result=weekDateFormat.format(date);
			
		}
		catch (ParseException e)
		{
			Logger.error(e);
		}
		
		return result;
	}
	
	/**
	 * 格式化成xx/xx
	 * @param dateStr
	 * @return
	 */
	public static String formatMonthDay(String dateStr)
	{
		String result = null;
		try
		{
			final SimpleDateFormat fullDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			final SimpleDateFormat monthDayFormat = new SimpleDateFormat("MM/dd");
			
			final Date date = fullDateFormat.parse(dateStr);
			result = monthDayFormat.format(date);
		}
		catch (ParseException e)
		{
			Logger.error(e);
		}
		
		return result;
	}
	
	/**
	 * 距开始时间是否已不足半小时
	 * @param beginTimeStr
	 * @return
	 */
	public static boolean isWithinHalfHour(String beginTimeStr)
	{
		boolean result = false;
		try 
		{
			final SimpleDateFormat fullDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date inputDate = fullDateFormat.parse(beginTimeStr);
			// 1800000 ms is 30 minutes, and a start already passed gives a negative difference, so
			// it also counts. Example: 20 minutes ahead is 1200000 < 1800000, so true. An
			// unparsable string gives false.
			result = (inputDate.getTime() - System.currentTimeMillis()) < 1800000;
		}
		catch (ParseException e)
		{
			Logger.error(e);
		}
		
		return result;
	}
	
	/**
	 * 设置text的文字内容
	 * @param rootView
	 * @param txtViewId
	 * @param text
	 */
	public static void setTextViewText(View rootView,int txtViewId,String text)
	{
		// Null root or text does nothing; the found view is cast unchecked, so the id must name a
		// TextView under rootView.
		if(rootView!=null
	        &&text!=null)
		{
	         ((TextView)rootView.findViewById(txtViewId)).setText(text);
		}
	}
	
	/**
	 * 拨打电话
	 * @param context
	 * @param phone
	 */
	public static void dialPhone(Context context,String phone)
	{
		// DIAL opens the dialer with the number filled in without placing the call, and
		// FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
		Intent phoneIntent = new Intent(
				"android.intent.action.DIAL",Uri.parse("tel:"+phone));
		//启动
		phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(phoneIntent);
	}
}
