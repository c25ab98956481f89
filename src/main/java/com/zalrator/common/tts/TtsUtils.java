/*
 * Wraps an iFlytek SpeechSynthesizer on the local engine and forwards its playback callbacks to a
 * TtsListener. speak either interrupts current playback or, in TTS_QUEUE_ADD mode, appends text to
 * sentenceQueue, which the completion callback drains one sentence at a time through speakNext.
 * The caller hears of completion only once the queue is empty: through the TtsCompletedListener if
 * one is set, otherwise through the TtsListener. Text that fails to start before the asynchronous
 * init finishes collects in strBuf and is spoken when init succeeds. A static field keeps the
 * instance most recently built by getInstance.
 */
package com.zalrator.common.tts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;
import com.iflytek.cloud.SynthesizerListener;
import com.zalrator.common.utils.Tools;

import java.util.ArrayList;

public class TtsUtils {

	// TTS朗读队列播放方式列表
	public static final int TTS_QUEUE_FLUSH = 0;	// 打断之前的插入队列
	public static final int TTS_QUEUE_ADD = 1;		// 加入队尾

	public interface TtsListener{
		/**
		 * Tts初始化回调
		 * @param code
		 */
		public void onInit(int code);

	    /**
	     * 开始播放
	     */
	    public void onSpeakBegin();

	    /**
	     * 暂停播放
	     */
	    public void onSpeakPaused();

	    /**
	     * 恢复播放
	     */
	    public void onSpeakResumed();

	    /**
	     * 合成进度回调
	     * @param percent
	     * @param beginPos
	     * @param endPos
	     * @param info
	     */
	    public void onBufferProgress(int percent, int beginPos, int endPos, String info);

	    /**
	     * 播放进度回调
	     * @param percent
	     * @param beginPos
	     * @param endPos
	     */
	    public void onSpeakProgress(int percent, int beginPos, int endPos);

	    /**
	     * 播放结束回调
	     * @param error
	     */
		public void onCompleted(String error);
	}

	public interface TtsCompletedListener{

	    /**
	     * 播放结束回调
	     * @param error
	     */
		public void onCompleted(String error);
	}
	
	/**
	 * Set only by getInstance(Context, TtsListener); getInstance() returns null until that has
	 * run.
	 */
	private static TtsUtils 		mTtsUtils = null;
	private Context 				mContext;					// 上下文
	private TtsListener 			mTtsListener;				// tts监听器
	private TtsCompletedListener 	mTtsCompletedListener = null;// tts播放结束监听器
	private SpeechSynthesizer 		mTts;						// 语音合成对象

	// 此处用来记住tts初始化之后，tts事务有没有完成，如果没有完成，且为tts_queue_flush时，直接添加内容到未完成事务
	private Boolean 				ttsInitFinished = false;	// tts初始化是否完成
	/**
	 * Texts that failed to start before init are joined end to end: speaking "Hello" and then
	 * "World" stores "HelloWorld", later spoken as one utterance.
	 */
	private String 					strBuf = "";				// tts未合成的部分
	/**
	 * Pending sentences for TTS_QUEUE_ADD, guarded by its own monitor because both speak and the
	 * completion callback change it.
	 */
	private ArrayList<String> 		sentenceQueue = new ArrayList<>();

	public TtsUtils(Context context, TtsListener listener) {

		mContext = context;
		mTtsListener = listener;
		initTtsUtils();
	}

	public static TtsUtils getInstance(Context context, TtsListener listener) {

		// Builds a new instance on every call and replaces the stored one instead of reusing it.
		mTtsUtils = new TtsUtils(context, listener);
		return mTtsUtils;
	}

	/**
	 * 当通过getInstance(Context context, TtsListener listener)方法初始化后可直接通过该方法获取实例
	 * @return	TtsUtils的实例
	 */
	public static TtsUtils getInstance() {

		return mTtsUtils;
	}

	/**
	 * 初始化TTS
	 */
	@SuppressLint("ShowToast")
	private void initTtsUtils() {

		debug("[TtsUtils]initTtsUtils()");

		// 设置应用在若干策略下的可用性
		SpeechUtility.createUtility(mContext, "appid=YOUR_APP_ID,force_login=true");

		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(mContext, mInitListener);
		// 设置引擎类型(本地)
		mTts.setParameter("engine_type", "local");

		// Speaker, speed, pitch and volume are applied once here at creation; call
		// restoreSettingParameters again after the stored settings change.
		restoreSettingParameters();
	}

	/**
	 * 合成回调监听
	 */
	private SynthesizerListener mSynthesizerListener = new SynthesizerListener() {

		@Override
		public void onSpeakBegin() {

		    mTtsListener.onSpeakBegin();
		}

		@Override
		public void onSpeakPaused() {

		    mTtsListener.onSpeakPaused();
		}

		@Override
		public void onSpeakResumed() {

		    mTtsListener.onSpeakResumed();
		}

		@Override
		public void onBufferProgress(int percent, int beginPos, int endPos,
				String info) {

		    mTtsListener.onBufferProgress(percent, beginPos, endPos, info);
		}

		@Override
		public void onSpeakProgress(int percent, int beginPos, int endPos) {

		    mTtsListener.onSpeakProgress(percent, beginPos, endPos);
		}

		@Override
		public void onCompleted(SpeechError error) {

		    String error_str = (error != null) ? error.getPlainDescription(true) : null;

		    // 当一句话播放完了看sentenceQueue中是否有后续要播放的
		    if (!speakNext())
		    {
		    	// Reached only when nothing was queued. With three sentences queued, the caller
		    	// gets one completion, after the third, carrying only the third's error; errors
		    	// from earlier sentences are dropped.
		    	if (mTtsCompletedListener != null)
		    	{
		    		mTtsCompletedListener.onCompleted(error_str);
		    	}
		    	else
		    	{
		    		mTtsListener.onCompleted(error_str);
		    	}
		    }
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 判断sentenceQueue中是否有后续要播放的句子，如果有把下一句话开始播放
	 */
	private Boolean speakNext() {

		synchronized (sentenceQueue) 
		{
			// Starts the head of the queue, then removes it: with ["b","c"] queued, finishing "a"
			// starts "b" and leaves ["c"].
			if(sentenceQueue.size() != 0)
			{
				debug("[TtsUtils][speakNext] size = " + sentenceQueue.size());
				String text = sentenceQueue.get(0);
				mTts.startSpeaking(text, mSynthesizerListener);
				sentenceQueue.remove(0);

				return true;
			}
		}

		return false;
	}

	/**
	 * 初始化监听
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

		    // Marked finished even when code is non-zero. After that, failed starts are no longer
		    // buffered, and text already in strBuf from a failed init is kept but not spoken here.
		    ttsInitFinished = true;

		    // 如果未合成部分不为空，且初始化成功，则先把上次未合成的内容合成
		    if ((code == 0) && !strBuf.equals("")) {
		    	mTts.startSpeaking(strBuf, mSynthesizerListener);
		        strBuf = "";
		    }

		    mTtsListener.onInit(code);
		}
	};

	/**
	 * 开始播放
	 * @param text 要合成的文本
	 */
	public void speak(String text) {

		if(mTts != null)
		{
			// stop also clears sentenceQueue, so this one-argument form behaves like
			// TTS_QUEUE_FLUSH.
			stop();
			int code = mTts.startSpeaking(text, mSynthesizerListener);
			if (code != 0) {

				// Only failures before init are buffered for replay; later failures are only
				// logged.
				if (!ttsInitFinished) {

					strBuf = strBuf.concat(text);
				}

				debug("语音合成失败,错误码: " + code);
			}
		}
	}

	/**
	 * 开始播放
	 * @param text 要合成的文本
	 * @param mode 合成队列播放方式
	 */
	public void speak(String text, int mode) {

		if(mTts != null)
		{
			// Any mode other than TTS_QUEUE_ADD, not only TTS_QUEUE_FLUSH, takes the interrupting
			// branch.
			if (TTS_QUEUE_ADD == mode) {

				// While speaking, the text waits in sentenceQueue for the completion callback to
				// start it; when idle, it starts at once.
				if (mTts.isSpeaking()) {

					synchronized (sentenceQueue) {

						sentenceQueue.add(text);
					}
				} else {

					int code = mTts.startSpeaking(text, mSynthesizerListener);
					if ((code != 0) && !ttsInitFinished) {

						strBuf = strBuf.concat(text);
					}
				}
			} else {

				stop();
				int code = mTts.startSpeaking(text, mSynthesizerListener);
				if (code != 0) {

					if (!ttsInitFinished) {

						strBuf = strBuf.concat(text);
					}
				}
			}
		}
	}

	/**
	 * 停止播放
	 */
	public void stop() {

		if(mTts != null)
		{
			synchronized (sentenceQueue) {
				// The queue is cleared before stopSpeaking, so a completion callback from the
				// stopped sentence finds nothing to continue with.
				sentenceQueue.clear();
			}

			mTts.stopSpeaking();
		}
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		if(mTts != null)
		{
			mTts.pauseSpeaking();
		}
	}

	/**
	 * 恢复播放
	 */
	public void resume() {
		if(mTts != null)
		{
			mTts.resumeSpeaking();
		}
	}

	/**
	 * 销毁TTS
	 */
	public void destroy() {
		if(mTts != null)
		{
			mTts.stopSpeaking();
			// 退出时释放连接
			debug("[TtsUtils]destroy()");
			mTts.destroy();
			// Nulling mTts turns every later call guarded by a null check into a no-op.
			mTts = null;
		}
	}

	/**
	 * 获取合成参数
	 * @param param	关键字
	 * @return		对应的参数值
	 */
	public String getParameter(String param){
		
		String value = "";
		// Returns the empty initial value once the synthesizer has been destroyed.
		if(mTts != null)
		{
			value = mTts.getParameter(param);
		}
		
		return value;
	}
	
	/**
	 * 设置合成参数
	 * @param param	关键字
	 * @param value	值
	 */
	public void setParameter(String param, String value){
		
		if(mTts != null)
		{
			mTts.setParameter(param, value);
		}
	}

	/**
	 * 从配置中读取合成参数
	 */
	public void restoreSettingParameters() {
		if(mTts != null)
		{
			// Values come from the stored settings via Tools; numeric ones become strings through
			// + "" because setParameter takes strings.
			Tools tools = new Tools(mContext);
			// 合成发音人
			mTts.setParameter("voice_name", tools.getSpeaker());
			// 合成语速
			mTts.setParameter("speed", tools.getVoiceSpeed() + "");
			// 合成音调
			mTts.setParameter("pitch", tools.getVoiceTone() + "");
			// 合成音量
			mTts.setParameter("volume", tools.getVoiceVolume() + "");
		}
	}

	/**
	 * 设置播放结束回调监听器
	 */
	public void setCompletedListener(TtsCompletedListener listener) {

		mTtsCompletedListener = listener;	// 设置播放结束回调接口
	}

	/**
	 * 设置监听器
	 */
	public void setTtsListener(TtsListener listener) {

		mTtsListener = listener;
	}

	/**
	 * 调试信息
	 * @param strInfo
	 */
	public void debug(String strInfo) {

		Log.d("zalrator", strInfo);
	}
}
