package com.lib.WebRtcAudio;

/**
 * WebRtcAudioProcessor 音频降噪定义
 *
 */
public class WebRtcConst {
	/**
	 * 音频处理功能
	 */
	public interface WebRtcAudioFunc {
		/** 回声消除 */
		public int E_WEBRTC_AUDIO_FUNC_AEC = 0;
		/** 底噪消除 */
		public int E_WEBRTC_AUDIO_FUNC_NS  = 1;
		/** 音频矫正 */
		public int E_WEBRTC_AUDIO_FUNC_AGC = 2;
	};
	/**
	 * 音频降噪级别
	 *	<p> 定义了WebRtcAudio 音频降噪 MODE</p>
	 */
	public interface NsMode {
		/**
		 * Values rise with strength, from 0 (mild) to 2 (aggressive).
		 */
		public int E_NS_MODE_MILD	    = 0; // 轻微降噪
		public int E_NS_MODE_MEDIUM	    = 1; // 中等降噪
		public int E_NS_MODE_AGGRESSIVE = 2; // 强力降噪
	};
	/** 
	 * WebrtcAudio 音频增益调整模式
	 */
	public interface AgcMode {
		/** 保持不要改变 */
		public int E_AGC_MODE_UNCHANGED        = 0;
		/** 模拟音频矫正 */
		public int E_AGC_MODE_ADAPTIVE_ANALOG  = 1;
		/** 数字音频矫正 */
		public int E_AGC_MODE_ADAPTIVE_DIGITAL = 2;
		public int E_AGC_MODE_FIXED_DIGITAL    = 3;
	}
}
