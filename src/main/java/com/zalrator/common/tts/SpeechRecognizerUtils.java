/*
 * Wraps an iFlytek SpeechRecognizer for offline, grammar-based recognition and reports to the
 * SpeechRecognizerListener given to the constructor. The constructor creates the recognizer and
 * reads the BNF grammar from assets. When the SDK's asynchronous init callback reports code 0, the
 * grammar is built, and a successful build calls the listener's onBuildFinish. After that,
 * updateLocalLexicon can refill the grammar's slot, and recognizeSpeech applies the per-call
 * parameters and starts listening, with parsed results passed to onResult. Status and errors go to
 * one shared Toast on the UI thread, so the context must be an Activity.
 */
package com.zalrator.common.tts;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.iflytek.cloud.GrammarListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.LexiconListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.zalrator.common.menu.MenuGlobal;
import com.zalrator.common.utils.FileUtils;
import com.zalrator.common.utils.Tools;

/**
 * 语音识别工具类
 *
 */
@SuppressLint("ShowToast")
public class SpeechRecognizerUtils {

	private static final String		GRAMMAR_OBJ_SLOT = "<item>";			// 离线语法识别参数
	/**
	 * Grammar id that recognizeSpeech selects through local_grammar and that updateLocalLexicon
	 * targets through grammar_list.
	 */
	private static final String		GRAMMAR_ID = "menuitem";
	private static final String 	GRAMMAR_FILE_NAME = "menuitem.bnf";		// 语法文件
	private static final String 	GRAMMAR_FILE_ENCODE = "UTF-8";			// 语法文件编码
	private static final String 	GRAMMAR_TYPE_BNF = "bnf";				// 语法类型
	private Context 				mContext;								// 上下文
	private SpeechRecognizer 		mAsr;									// 语音识别对象
	private SpeechRecognizerListener mListener;								// 监听器
	// 本地语法文件
	private String 					mLocalGrammar = null;	
	private Toast					mToast;

	/**
	 * 构造函数
	 * @param context	上下文
	 * @param listener	监听器
	 */
	public SpeechRecognizerUtils(Context context, SpeechRecognizerListener listener) {

		mContext = context;
		mListener = listener;
		initRecognizer();
	}

	/**
	 * 释放语音识别实例
	 */
	public void onDestroy() {

		// Cancels any recognition in progress before releasing the engine; mAsr is never
		// recreated, so the object is unusable afterwards.
		mAsr.cancel();
		mAsr.destroy();
	}

	/**
	 * 初始化语音识别
	 */
	private void initRecognizer() {

		mToast = Toast.makeText(mContext, "", Toast.LENGTH_SHORT);

		// 初始化识别对象
		mAsr = SpeechRecognizer.createRecognizer(mContext, mInitListener);

		// 读取语法文件
		mLocalGrammar = FileUtils.readAssetsFile(mContext, GRAMMAR_FILE_NAME, GRAMMAR_FILE_ENCODE);
	}

	/**
	 * 初始化监听
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {

			// Grammar building waits for this asynchronous callback; on any non-zero code no
			// grammar is built and the listener's onBuildFinish never fires.
			MenuGlobal.debug("[onInit]" + "SpeechRecognizer init() code = " + code);
			if (code == 0) {

				// 构建离线语法
				buildGrammar();
			} else {

				showTip("[onInit]初始化失败,错误码：" + code);
			}
		}
	};

	/**
	 * 构建语法回调
	 */
	private GrammarListener mLocalGrammarListener = new GrammarListener() {
		@Override
		public void onBuildFinish(String grammarId, SpeechError error) {

			// A null error means success, and only then is the caller told; a failed build shows
			// up solely as a log line and a tip.
			if (error == null) {

				showTip("[onBuildFinish]语法构建成功：" + grammarId);
				mListener.onBuildFinish();
		
			} else {

				MenuGlobal.debug("[onBuildFinish]" + "build grammar, error = " +error.getErrorCode());
				showTip("[onBuildFinish]语法构建失败,错误码：" + error.getErrorCode());
			}
		}		
	};

	/**
	 * 更新词典回调
	 */
	private LexiconListener mLexiconListener = new LexiconListener() {

		@Override
		public void onLexiconUpdated(String lexiconId, SpeechError error) {

			// The listener is notified only on success, so the error argument it receives is
			// always null.
			if (error == null) {

				showTip("词典更新成功");
				mListener.onLexiconUpdated(lexiconId, error);
			} else {

				showTip("词典更新失败,错误码：" + error.getErrorCode());
			}
		}
	};

	/**
	 * 识别监听器
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onVolumeChanged(int volume, byte[] data) {

			showTip("当前正在说话，音量大小：" + volume);
		}

		@Override
		public void onResult(RecognizerResult result, boolean isLast) {

			// JsonParser reduces the JSON string to the recognized text before it reaches the
			// caller; isLast is passed through unchanged.
			if (null != result) {

				MenuGlobal.debug("[onResult]" + "recognizer result:" + "\n" + result.getResultString());
				String text = JsonParser.parseLocalGrammarResult(result.getResultString());

				mListener.onResult(text, isLast);
				
			} else {

				MenuGlobal.debug("[onResult]" + "recognizer result : null");
			}
		}

		@Override
		public void onEndOfSpeech() {

			showTip("结束说话");
		}

		@Override
		public void onBeginOfSpeech() {

			showTip("开始说话");
		}

		@Override
		public void onError(SpeechError error) {

			MenuGlobal.debug("[onError]" + "error " + "code = " + error.getErrorCode());

			showTip("onError Code：" + error.getErrorCode());

			// Errors reach the caller as the literal text "Error" with isLast false, through the
			// same onResult path as real results, so callers tell them apart only by that string.
			mListener.onResult("Error", false);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * Every tip goes through runOnUiThread, whatever thread calls it; the cast requires mContext
	 * to be an Activity.
	 */
	private void showTip(final String text) {

		((Activity) mContext).runOnUiThread(new Runnable() { 
			@Override
			public void run() {

				mToast.setText(text);
				mToast.show();
			}
		});
	}

	/**
	 * 设置识别参数
	 */
	private void setParam() {

		// 设置识别引擎
		mAsr.setParameter("engine_type", "local");

		// 设置返回结果为json格式
		mAsr.setParameter("result_type", "json");

		// 设置本地识别使用语法id
		mAsr.setParameter("local_grammar", GRAMMAR_ID);

		// 设置本地识别的门限值
		mAsr.setParameter("asr_threshold", "30");

		// 设置语言
		setSpeechLanguage();

		// 设置音频保存路径
		mAsr.setParameter("audio_format","wav");
		mAsr.setParameter("asr_audio_path", Environment.getExternalStorageDirectory() + "/msc/asr.wav");
	}

	/**
	 * 设置语音识别语言
	 */
	private void setSpeechLanguage() {

		Tools tools = new Tools(mContext);
		String language = tools.getLangtype();

		// 设置语言
		String language_accent = "";
		// The language is read from the stored app setting on every recognition. Both "zh_cn" and
		// "zh_big5" set the accent to mandarin; any other value sets only language and leaves
		// accent as previously set on mAsr.
		if (language.equals("zh_cn")) {
			language_accent = "mandarin";
        } else if (language.equals("zh_big5")) {
        	language_accent = "mandarin";
        }

		mAsr.setParameter("language", language);

 		if (!language_accent.equals("")) {
 			mAsr.setParameter("accent", language_accent);
 		}
	}

	/**
	 * 构建语法
	 */
	private void buildGrammar() {

		mAsr.setParameter("text_encoding", GRAMMAR_FILE_ENCODE);

		// 设置本地识别资源
		mAsr.setParameter("engine_type", "local");

		// 开始构建本地语法
		int ret = mAsr.buildGrammar(GRAMMAR_TYPE_BNF, mLocalGrammar, mLocalGrammarListener);

		MenuGlobal.debug("[buildGrammar] ret = " + ret);

		// A non-zero return is reported here; zero only means the build was accepted, and its
		// outcome arrives later in onBuildFinish.
		if (ret != 0) {

			showTip("[buildGrammar] 语法构建失败, 错误码：" + ret);
		}
	}

	/**
	 * 更新词典
	 * @param content
	 */
	public void updateLocalLexicon(String content) {

		mAsr.setParameter("engine_type", "local");
		// The update targets the grammar built under GRAMMAR_ID and fills its GRAMMAR_OBJ_SLOT
		// slot with content.
		mAsr.setParameter("grammar_list", GRAMMAR_ID);

		int ret = mAsr.updateLexicon(GRAMMAR_OBJ_SLOT, content, mLexiconListener);

		if (ret != 0) {

			showTip("更新词典失败,错误码：" + ret);
		}
	}

	/**
	 * 语音识别
	 */
	public void recognizeSpeech() {

		// 设置语音识别参数
		setParam();

		// 开始识别
		int ret = mAsr.startListening(mRecognizerListener);
		// setParam runs before every start, so a changed language setting takes effect on the next
		// recognition; a non-zero return means listening did not start and no listener callbacks
		// follow from this call.
		if (ret != 0) {

			showTip("[recognizeVoice]识别失败, 错误码: " + ret);
		}
	}

	/**
	 * 语音识别监听器
	 */
	public interface SpeechRecognizerListener {

		/**
		 * 构建语法结束
		 */
		void onBuildFinish();

		/**
		 * 更新词典结束
		 * @param lexiconId
		 * @param error
		 */
		void onLexiconUpdated(String lexiconId, SpeechError error);

		/**
		 * 识别结果
		 * @param strResult
		 * @param isLast
		 */
		void onResult(String strResult, boolean isLast);
	}
}
