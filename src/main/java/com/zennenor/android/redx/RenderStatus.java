package com.zennenor.android.redx;

public class RenderStatus {
	public static final int ORIGINAL = 0x00000001;	/*!< Frame image codec(format) Condition */
	public static final int SCALED = 0x00000002;	/*!< Frame image ratio New Condition */
	
	
	public static final int DEWARP_MASK = 0x00000010;	/*!< De-Warping Setting Mask value */
	public static final int DEWARPED_ORIGINAL = 0x00000010 | ORIGINAL;	/*!< In De-Warping Initial or switching the original De-Warping image Frame image */
	public static final int DEWARPED = 0x00000010 | SCALED;	/*!< In De-Warping loaded mount adjustment or PTZ Operational Frame image */
}
