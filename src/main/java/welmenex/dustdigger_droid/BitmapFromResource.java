package welmenex.dustdigger_droid;

/**
 * Holds only static helpers; m_Bitmap is not used by either of them.
 */
public final class BitmapFromResource {
	public android.graphics.Bitmap m_Bitmap;

	// Load Bitmap from RES
	public static final android.graphics.Bitmap Get(android.content.Context context,int ResID){
		// get bitmap
		final android.graphics.BitmapFactory.Options bitmapOpts = new android.graphics.BitmapFactory.Options();
		// scale option
		bitmapOpts.inScaled=false;
		// load
		return android.graphics.BitmapFactory.decodeResource(context.getResources(),ResID,bitmapOpts);
	}
	
	
	/**
	 * Decodes the resource unscaled and draws it, filtered, into a new ARGB_8888 bitmap of the
	 * requested size. A size of zero or less is taken from the other size.
	 */
	public static final android.graphics.Bitmap Stretch(android.content.Context context, int ResID,int new_width,int new_height,boolean Vertical){
		// out bitmap
		android.graphics.Bitmap dstmap=null;
		//----------------------
		// Material Graphics
		//----------------------
		// main draw paint
		android.graphics.Paint paint = new android.graphics.Paint();
		//Check if paint is null
		if (paint!=null){
			// always black
			paint.setColor(0xFF000000);
			// set filter
			paint.setFilterBitmap(true);
			// set Anti Alias
			paint.setAntiAlias(true);
			// get bitmap
			android.graphics.Bitmap bitmap=Get(context,ResID);
			//----------------------
			// src (source)
			//----------------------
			final int srcWid=bitmap.getWidth();
			// The missing side uses a ratio with 10 fractional bits: a 200x100 source with
			// new_width 0 and new_height 50 gives ((200<<10)/100*50)>>10 = 100.
			final int srcHei=bitmap.getHeight();
			// src rect
			android.graphics.Rect src = new android.graphics.Rect(0,0,srcWid,srcHei);
			//----------------------
			// dst (destination)
			//----------------------
			// a missing width or height is derived from the other one, keeping the aspect ratio
			android.graphics.Rect dst = new android.graphics.Rect(0,0,
					(new_width>0)?new_width:((srcWid<<10)/srcHei*new_height)>>10,
					(new_height<=0)?((srcHei<<10)/srcWid*new_width)>>10:new_height);
			// icon bitmap
			dstmap = android.graphics.Bitmap.createBitmap(dst.right-dst.left,dst.bottom-dst.top,android.graphics.Bitmap.Config.ARGB_8888);
			// icon canvas 
			android.graphics.Canvas canvas = new android.graphics.Canvas(dstmap);
			if(canvas!=null){
				// mirror and rotate the bitmap
				if(Vertical)
				{
					android.graphics.Matrix matrix = new android.graphics.Matrix();
					if(matrix!=null){
						// Mirroring and then rotating by 270 degrees maps (x,y) to (y,x), so the
						// result is srcHei wide and srcWid tall.
						matrix.setScale(-1.0f, 1.0f);
						matrix.postRotate(270.0f);
						matrix.postTranslate(-srcWid, 0.0f);
						final android.graphics.Bitmap newBitmap = android.graphics.Bitmap.createBitmap(bitmap,0,0,srcWid,srcHei,matrix,true);
						if (newBitmap!=null){
							// The source rectangle must match the swapped size of the new bitmap.
							src.set(0,0,srcHei,srcWid);
							bitmap.recycle();
							bitmap = newBitmap;
						}
					}
				}

				// Draw bitmap
				canvas.drawBitmap(bitmap,src,dst,paint);
				// unload bitmap
				bitmap.recycle();
			}
		}
		return dstmap;
	}
}
