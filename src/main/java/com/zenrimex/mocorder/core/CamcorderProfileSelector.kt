/*
 * Builds, at construction, a list of the recording qualities the device supports, ordered from
 * highest (2160p) down to QVGA, each with display names and an estimated hourly size. Callers
 * index it by position or look it up by quality constant. The default picks the middle entry to
 * avoid the highest setting.
 */
package com.zenrimex.mocorder.core

import android.media.CamcorderProfile

class CamcorderProfileSelector {
    private val myProfileList = mutableListOf<VideoProfile>()

    inner class VideoProfile(
        var quality: Int,
        var qualityName: String,
        var qualityShortName: String
    ) {
        @JvmField
        var sizePerHour: Long = 0

        init {
            val profile = CamcorderProfile.get(quality)
            // Bit rates are bits per second, so summing, multiplying by 3600 and dividing by 8
            // gives bytes per hour; e.g. 16,000,000 + 128,000 bps gives about 7,257,600,000 bytes.
            sizePerHour = ((profile.videoBitRate + profile.audioBitRate).toFloat() * 60 * 60 / 8).toLong()
        }
    }

    fun getSupportedProfileCount(): Int {
        return myProfileList.count()
    }

    fun getProfile(id: Int): VideoProfile {
        // id is a list position, not a quality constant.
        return myProfileList[id]
    }

    fun getVideoProfileFromQualityID(id: Int): VideoProfile? {
        return myProfileList.firstOrNull { it.quality == id }
    }

    //avoid too high a setting
    fun getDefaultProfile(): CamcorderProfile {
        // Middle index rounded down: 5 profiles give 2, 4 give 1; an empty list gives index 0 and
        // the lookup throws.
        val id: Int = (myProfileList.count() - 1) / 2
        return CamcorderProfile.get(myProfileList[id].quality)
    }

    //avoid too high a setting
    fun getDefaultProfileID(): Int {
        val id: Int = (myProfileList.count() - 1) / 2
        return myProfileList[id].quality
    }

    init {
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
            myProfileList.add(VideoProfile(CamcorderProfile.QUALITY_2160P, "UHD 4K(3840x2160)", "4K"))
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
            myProfileList.add(VideoProfile(CamcorderProfile.QUALITY_1080P, "1080p (1920 x 1080)", "1080p"))
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
            myProfileList.add(VideoProfile(CamcorderProfile.QUALITY_720P, "720p (1280 x 720)", "720p"))
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_480P)) {
            myProfileList.add(VideoProfile(CamcorderProfile.QUALITY_480P, "480p (720 x 480)", "480p"))
        }
        if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_QVGA)) {
            myProfileList.add(VideoProfile(CamcorderProfile.QUALITY_QVGA, "QVGA (320x240)", "QVGA"))
        }
    }
}
