/*
 * Colors the first match of a search term inside a text, ignoring case, for showing search hits.
 * highLightMsg first cuts away text well before the match and turns line breaks into spaces, then
 * colors the match in that result.
 */
package com.jm.gzb.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.ColorInt;

import java.util.Locale;

public class HighLighter {
	
	public static CharSequence highLight(CharSequence source, CharSequence hightLightPart, @ColorInt int hightLightColor){
		// Empty input, or a term longer than the source, returns the source unchanged.
		if (TextUtils.isEmpty(source) || TextUtils.isEmpty(hightLightPart)){
			return source;
		}
		if (hightLightPart.length() > source.length()){
			return source;
		}
		
		CharSequence result = source;
		
		String patternStr =String.valueOf(hightLightPart);
		String sourceStr = String.valueOf(source);
		
		// Both sides are lowercased with the English locale so the match ignores case; the span
		// starts at the match and covers as many characters as the term has.
		int index = TextUtils.indexOf(sourceStr.toLowerCase(Locale.ENGLISH), patternStr.toLowerCase(Locale.ENGLISH));
		if(index != -1){
			Spannable ss = new SpannableStringBuilder(source);  
			
			ss.setSpan(new ForegroundColorSpan(hightLightColor), index, index + hightLightPart.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			result = ss;
		}
		return result;
	}
	
	public static CharSequence highLightMsg(CharSequence source, CharSequence hightLightPart, @ColorInt int hightLightColor){
		return highLight(replaceLineBreakTo4EmSpace(narrowDescription(source, hightLightPart)), hightLightPart, hightLightColor);
	}
	
	
	public static CharSequence narrowDescription(CharSequence source, CharSequence hightLightPart){
		if (TextUtils.isEmpty(source) || TextUtils.isEmpty(hightLightPart)){
			return source;
		}
		if (hightLightPart.length() > source.length()){
			return source;
		}
		// Number of characters kept before the match. Example: a 4-character term gives (20 - 4) /
		// 2 + 1 = 9. A match at index 30 keeps the text from index 21 with "..." in front; a match
		// at index 9 or lower leaves the source whole.
		int deta = ((20 - hightLightPart.length()) / 2) + 1;
		
		int index = TextUtils.indexOf(String.valueOf(source).toLowerCase(Locale.ENGLISH), String.valueOf(hightLightPart).toLowerCase(Locale.ENGLISH));
		if(index != -1 && index - deta > 0){
			int rangeStartIdx = index - deta;
			CharSequence temp = TextUtils.substring(source, rangeStartIdx, source.length());
			
			return TextUtils.concat("...", temp);
		}
		return source;
		
	}
	
	public static CharSequence replaceLineBreakTo4EmSpace(CharSequence source){
		if (TextUtils.isEmpty(source)){
			return source;
		}
		
		CharSequence lineBreak = "\n";
		CharSequence ChAR_4_EM_SPACE = "\u2005";
		
		if(TextUtils.indexOf(source, lineBreak) != -1){
			// Repeats until no line break remains; each becomes a four-per-em space (U+2005), so
			// the text stays on one line.
			return replaceLineBreakTo4EmSpace(TextUtils.replace(source, new String[]{"\n"}, new CharSequence[]{ChAR_4_EM_SPACE}));
		}
		return source;
	}
}
