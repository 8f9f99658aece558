/*
 * Builds, on creation, the list of recording qualities the device's camcorder supports, from
 * highest to lowest, each with a display name and an estimated size per hour. Callers read it by
 * index or by quality constant, and the default is the middle entry of the list.
 */
package com.zenrimex.mocorder;

import android.media.CamcorderProfile;

import java.util.ArrayList;
import java.util.List;

public class CamcorderProfileSelector {

    List<VideoProfile> myProfileList = new ArrayList<VideoProfile>();

    /**
     * hasProfile and get refer to the first back-facing camera, so the list reflects that camera
     * only.
     */
    public CamcorderProfileSelector() {
        // 添加所支持的录像质量
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P))
            myProfileList.add(new VideoProfile(CamcorderProfile.QUALITY_2160P, "2160p (3840x2160)", "2160p"));
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P))
            myProfileList.add(new VideoProfile(CamcorderProfile.QUALITY_1080P, "1080p (1920 x 1080)", "1080p"));
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P))
            myProfileList.add(new VideoProfile(CamcorderProfile.QUALITY_720P, "720p (1280 x 720)", "720p"));
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P))
            myProfileList.add(new VideoProfile(CamcorderProfile.QUALITY_480P, "480p (720 x 480)", "480p"));
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA))
            myProfileList.add(new VideoProfile(CamcorderProfile.QUALITY_QVGA, "QVGA (320x240)", "QVGA"));
    }

    public int getSupportedProfileCount() {
        return myProfileList.size();
    }

    public VideoProfile getProfile(int i) {
        return myProfileList.get(i);
    }

    public VideoProfile getVideoProfileFromQualityID(int QualityID)
    {
        VideoProfile result = null;
        for (VideoProfile vp: myProfileList){
            // Returns the first entry with that constant, or null when the device did not list it.
            if (vp.Quality == QualityID)
            {
                result = vp;
                break;
            }
        }

        return result;
    }

    public CamcorderProfile getDefaultProfile()
    {
        // Integer division picks the middle, leaning to the higher quality: five entries give
        // index 2, four give index 1. An empty list gives (0 - 1) / 2 = 0, and get then throws
        // IndexOutOfBoundsException.
        int selectedProfileID = (myProfileList.size() - 1)/2;
        return CamcorderProfile.get(myProfileList.get(selectedProfileID).Quality);
    }

    public int getDefaultProfileID()
    {
        // Same index as getDefaultProfile, returned as the quality constant instead of a profile.
        int selectedProfileID = (myProfileList.size() - 1)/2;
        return myProfileList.get((selectedProfileID)).Quality;
    }

    public class VideoProfile
    {
        public int Quality;
        public String QualityName;
        public String QualityShortName;
        public long sizePerHour;

        public VideoProfile(int q, String name, String shortName)
        {
            super();
            Quality = q;
            QualityName = name;
            QualityShortName = shortName;
            //每小时视频大小的计算（单位：byte）
            CamcorderProfile profile = CamcorderProfile.get(q);
            // Bit rates are bits per second, so the sum is multiplied by 3600 seconds and divided
            // by 8 bits per byte. A 12,000,000 + 128,000 bit/s profile gives 12,128,000 × 3600 / 8
            // = 5,457,600,000 bytes. The product is formed in float, so it is rounded to float
            // precision.
            sizePerHour = (long) ((profile.videoBitRate + profile.audioBitRate) * 60F * 60F / 8F);

        }


    }




}
