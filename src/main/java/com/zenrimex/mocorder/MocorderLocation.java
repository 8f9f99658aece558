/*
 * One location fix as a fixed-size binary record. saveToStream writes time, location type,
 * orientation, longitude, latitude, altitude, radius and speed in that order, and fromByteArray
 * reads them back in the same order from a buffer of exactly SIZE bytes. The public fields hold
 * the values in memory, and the static ints label the fix source and the coordinate system. The
 * constructor takes its arguments in a different order from the stored layout.
 */
package com.zenrimex.mocorder;

import com.zenrimex.utils.HelperClass;

import java.io.IOException;
import java.io.OutputStream;

public class MocorderLocation {
	public long mTime;
	public double mLatitude;
	public double mLongitude;
	public double mAltitude;
	public float mSpeed;
	public float mOrientation;
	public float mRadius;
	public int mLocType;
	public static int LOCTYPE_GPS = 0;
	public static int LOCTYPE_NETWORK = 1;
	public static int LOCTYPE_ERROR = 2;
	
	public static int COORTYPE_GCJ02 = 0;	//国测局
	public static int COORTYPE_BD09 = 1;		//百度墨卡托
	public static int COORTYPE_BD09LL = 2;	//百度经纬度
	public static int COORTYPE_GPS = 3;		//原生gps
	
	/**
	 * 8+4+4+8+8+8+4+4 = 48 bytes: time, type, orientation, longitude, latitude, altitude, radius,
	 * speed.
	 */
	public static final int SIZE = 8 + 4 + 4 + 8 + 8 + 8 + 4 + 4;
	
	/**
	 * Argument order differs from the byte layout; radius comes before locType, and orientation
	 * comes last.
	 */
	public MocorderLocation(long time, double latitude, double longtiude,
			double altitude, float speed, float radius, int locType, float orientation)
	{
		mTime = time;
		mLatitude = latitude;
		mLongitude = longtiude;
		mAltitude = altitude;
		mSpeed = speed;
		mRadius = radius;
		mLocType = locType;
		mOrientation = orientation;
	}
	
	public static MocorderLocation fromByteArray(byte[] bytes)
	{
		// Any buffer that is not exactly 48 bytes gives null rather than a partial record.
		if (bytes.length != SIZE)
		{
			return null;
		}
		long time = HelperClass.byteArrayToLong(bytes, 0);
		int offset = 8;
		int locType = HelperClass.byteArrayToInt(bytes, offset);
		offset += 4;
		float orientation = HelperClass.byteArrayToFloat(bytes, offset);
		offset += 4;
		// Longitude precedes latitude at offsets 16 and 24, matching saveToStream.
		double longitude = HelperClass.byteArrayToDouble(bytes, offset);
		offset += 8;
		double latitude = HelperClass.byteArrayToDouble(bytes, offset);
		offset += 8;
		double altitude = HelperClass.byteArrayToDouble(bytes, offset);
		offset += 8;
		float radius = HelperClass.byteArrayToFloat(bytes, offset);
		offset += 4;
		float speed = HelperClass.byteArrayToFloat(bytes, offset);
		
		return new MocorderLocation(time, latitude, longitude, 
				altitude, speed, radius, locType, orientation);
	}

	/**
	 * Must keep the same field order as fromByteArray, or stored records decode into the wrong
	 * fields.
	 */
	public void saveToStream(OutputStream os) throws IOException {
		HelperClass.writeLongToStream(os, mTime);
		HelperClass.writeIntToStream(os, mLocType);
		HelperClass.writeFloatToStream(os, mOrientation);
		HelperClass.writeDoubleToStream(os, mLongitude);
		HelperClass.writeDoubleToStream(os, mLatitude);
		HelperClass.writeDoubleToStream(os, mAltitude);
		HelperClass.writeFloatToStream(os, mRadius);
		HelperClass.writeFloatToStream(os, mSpeed);
	}
}
