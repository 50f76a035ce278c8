/*
 * Loads calculator sounds into one shared SoundPool and plays them, with an optional short
 * vibration, each gated by a KSDAConfig setting read on every call. init must run before
 * playSound, because playSound dereferences the sound map and pool with !!. destory releases the
 * pool, drops the map and cancels the vibrator; after that, init builds a new pool. Sounds are
 * keyed by Any: digit strings, Chinese numerals, button view ids, or the three Int constants. Only
 * the last stream id is kept, so each new sound stops the one before it.
 */
package com.xt.powersave.quick.ui.calculator

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.SoundPool
import android.os.Vibrator
import com.xt.powersave.quick.R
import com.xt.powersave.quick.app.KSDMyApplication
import com.xt.powersave.quick.config.KSDAConfig

/**
 * 声音 震动辅助类*/
object JPSoundVibrationTool {

    /**
     * Int keys for tap, percent and bracket sounds, stored in the same map as the R.id button
     * keys.
     */
    const val tapSoundPool = 100000
    const val centSoundPool = 200000
    const val bracketSoundPool = 300000
    /**
     * Maps a key to the sound id returned by SoundPool.load; Any allows both String and Int keys.
     */
    private var mSoundResource: MutableMap<Any, Int>? = null
    private var mSoundPool: SoundPool? = null
    private var mAudioManager: AudioManager? = null
    /**
     * Stream id of the most recent play, 0 before the first one; stopping a stream that is not
     * playing has no effect.
     */
    private var mSoundStreamId: Int = 0
    private var mVibrator: Vibrator? = null
    fun init(context: Context) {
        // A fresh map on every init, so calling init again loads every sound again into the
        // existing pool under new ids.
        mSoundResource = HashMap()

        if (mSoundPool == null) {

            val audioAttributes: AudioAttributes =
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build()


            // Up to 16 streams at once, though playSound stops the previous stream before starting
            // another.
            mSoundPool = SoundPool.Builder().setMaxStreams(16).setAudioAttributes(audioAttributes).build()
        }
        // load is asynchronous; playing a key before its load finishes produces no sound.
        mSoundResource!!["0"] = mSoundPool!!.load(context, R.raw.zero, 1)
        mSoundResource!!["1"] = mSoundPool!!.load(context, R.raw.one, 1)
        mSoundResource!!["2"] = mSoundPool!!.load(context, R.raw.two, 1)
        mSoundResource!!["3"] = mSoundPool!!.load(context, R.raw.three, 1)
        mSoundResource!!["4"] = mSoundPool!!.load(context, R.raw.four, 1)
        mSoundResource!!["5"] = mSoundPool!!.load(context, R.raw.five, 1)
        mSoundResource!!["6"] = mSoundPool!!.load(context, R.raw.six, 1)
        mSoundResource!!["7"] = mSoundPool!!.load(context, R.raw.seven, 1)
        mSoundResource!!["8"] = mSoundPool!!.load(context, R.raw.eight, 1)
        mSoundResource!!["9"] = mSoundPool!!.load(context, R.raw.nine, 1)
        // Chinese numerals reuse the digit recordings, so "3" and "叁" sound the same but hold
        // separate sound ids.
        mSoundResource!!["零"] = mSoundPool!!.load(context, R.raw.zero, 1)
        mSoundResource!!["壹"] = mSoundPool!!.load(context, R.raw.one, 1)
        mSoundResource!!["贰"] = mSoundPool!!.load(context, R.raw.two, 1)
        mSoundResource!!["叁"] = mSoundPool!!.load(context, R.raw.three, 1)
        mSoundResource!!["肆"] = mSoundPool!!.load(context, R.raw.four, 1)
        mSoundResource!!["伍"] = mSoundPool!!.load(context, R.raw.five, 1)
        mSoundResource!!["陆"] = mSoundPool!!.load(context, R.raw.six, 1)
        mSoundResource!!["柒"] = mSoundPool!!.load(context, R.raw.seven, 1)
        mSoundResource!!["捌"] = mSoundPool!!.load(context, R.raw.eight, 1)
        mSoundResource!!["玖"] = mSoundPool!!.load(context, R.raw.nine, 1)
        // Unit words and signs load through the application context rather than the context passed
        // in.
        mSoundResource!!["拾"] = mSoundPool!!.load(KSDMyApplication.CONTEXT, R.raw.ten, 1)
        mSoundResource!!["佰"] = mSoundPool!!.load(KSDMyApplication.CONTEXT, R.raw.hundred, 1)
        mSoundResource!!["仟"] = mSoundPool!!.load(KSDMyApplication.CONTEXT, R.raw.thousand, 1)
        mSoundResource!!["万"] = mSoundPool!!.load(KSDMyApplication.CONTEXT, R.raw.tenthousand, 1)
        mSoundResource!!["亿"] = mSoundPool!!.load(KSDMyApplication.CONTEXT, R.raw.hundredmillion, 1)
        mSoundResource!!["-"] = mSoundPool!!.load(KSDMyApplication.CONTEXT, R.raw.fuhao, 1)
        mSoundResource!!["."] = mSoundPool!!.load(KSDMyApplication.CONTEXT, R.raw.point, 1)


        // Operator sounds are keyed by view id, so a click handler can pass the clicked view's id
        // straight through.
        mSoundResource!![R.id.calc_btn_equal] = mSoundPool!!.load(
            context,
            R.raw.equal, 1
        )
        mSoundResource!![R.id.calc_btn_clear] = mSoundPool!!.load(context, R.raw.ac, 1)
        mSoundResource!![R.id.calc_btn_erase] = mSoundPool!!.load(context, R.raw.del, 1)
        mSoundResource!![R.id.calc_btn_div] = mSoundPool!!.load(
            context,
            R.raw.divide, 1
        )
        mSoundResource!![R.id.calc_btn_mul] = mSoundPool!!.load(
            context,
            R.raw.multiply, 1
        )
        mSoundResource!![R.id.calc_btn_sub] = mSoundPool!!.load(
            context,
            R.raw.minus, 1
        )
        mSoundResource!![R.id.calc_btn_add] = mSoundPool!!.load(
            context,
            R.raw.plus, 1
        )
        mSoundResource!![tapSoundPool] = mSoundPool!!.load(
            context,
            R.raw.tap, 1
        )
        mSoundResource!![centSoundPool] = mSoundPool!!.load(
            context,
            R.raw.percent, 1
        )
        mSoundResource!![bracketSoundPool] = mSoundPool!!.load(
            context,
            R.raw.bracket, 1
        )
    }


    /**
     *  停止上一个声音后播放 key 对应的声音
     * */
    fun playSound(key: Any) {
        val bean = KSDAConfig.getInstance()
        // When voice is off, nothing is stopped or played, and mSoundStreamId keeps its old value.
        if (!bean.isVoice) {
            return
        }
        if (mAudioManager == null) {
            mAudioManager = KSDMyApplication.CONTEXT.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        // Keys with no entry are ignored silently; the !! throws if init has not run or destory
        // has cleared the map.
        if (mSoundResource!![key] != null) {
            mSoundPool!!.stop(mSoundStreamId)
            // Full volume on both channels, priority 0, no loop, normal rate.
            mSoundStreamId = mSoundPool!!.play(mSoundResource!![key]!!, 1F, 1F, 0, 0, 1F)
        }
    }

    private fun playVibrate() {
        if ((KSDAConfig.getInstance().isVibration) == false) {
            return
        }
        if (mVibrator == null) {
            mVibrator = KSDMyApplication.CONTEXT.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        if (mVibrator!!.hasVibrator()) {
            // The pattern alternates wait and vibrate times in ms: wait 0, vibrate 0, wait 0,
            // vibrate 100, which gives one 100 ms pulse; -1 means no repeat.
            mVibrator?.vibrate(longArrayOf(0, 0, 0, 100), -1)
        }
    }

    /**
     * Sound and vibration are gated independently, so either one can occur without the other.
     */
    fun startSoundAndVibrator(key: Any) {
        playSound(key)
        playVibrate()
    }


    fun destory() {
        mAudioManager?.let {
            mAudioManager = null
        }
        mSoundPool?.let {
            // Releasing frees every loaded sound, so the map's ids become meaningless and are
            // cleared next.
            mSoundPool!!.release()
            mSoundPool = null
        }
        mSoundResource?.let {
            mSoundResource!!.clear()
            mSoundResource = null
        }
        mVibrator?.let {
            mVibrator!!.cancel()
            mVibrator = null
        }
    }
}
