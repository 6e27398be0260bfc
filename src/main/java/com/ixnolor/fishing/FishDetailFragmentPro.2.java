package com.ixnolor.fishing;

import android.annotation.SuppressLint;
import android.support.v4.app.Fragment;

import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Fish detail fragment. Looks up fish names and codes, reads definitions from an XML resource,
 * and transforms and parses fish text such as line breaks, footnotes, intent links and simple
 * italic markup.
 */
@SuppressLint("ValidFragment")
public class FishDetailFragmentPro extends Fragment {
	
	ArrayList<String> nameListCurrent = new ArrayList<String>();
	ArrayList<String> codeListFull = new ArrayList<String>();
	ArrayList<String> nameListFull = new ArrayList<String>();
	private String getPackageName() {
		return null;
	}
	public String getFishCode(int fishIndex) {
		String currentFishCode = nameListCurrent.get(fishIndex);
		return currentFishCode;
	}
	/**
	 * Only a single letter A to Z, in either case, matches. Any other code returns file 0, which
	 * is also the file for "A".
	 */
	public int getStartFile(String fishCode) {
		// Maps each starting letter (index into alphabetArray) to the file that holds it
		int startFile = 0;
		String[] alphabetArray = {"A","B","C","D","E","F","G","H","I","J","K","L","M","N","O","P","Q","R","S","T","U","V","W","X","Y","Z"};
		int[] startFileArray = new int[26];
		startFileArray[1] = 1;
		startFileArray[2] = 2;
		startFileArray[3] = 3;
		startFileArray[4] = 3;
		startFileArray[5] = 4;
		startFileArray[6] = 5;
		startFileArray[7] = 5;
		startFileArray[8] = 5;
		startFileArray[9] = 6;
		startFileArray[10] = 6;
		startFileArray[11] = 6;
		startFileArray[12] = 7;
		startFileArray[13] = 8;
		startFileArray[14] = 8;
		startFileArray[15] = 8;
		startFileArray[16] = 8;
		startFileArray[17] = 9;
		startFileArray[18] = 10;
		startFileArray[19] = 11;
		startFileArray[20] = 11;
		startFileArray[21] = 12;
		startFileArray[22] = 12;
		startFileArray[23] = 12;
		startFileArray[24] = 12;
		startFileArray[25] = 12;
		for (int e=0;e<26;e++) {
			if (fishCode.equalsIgnoreCase(alphabetArray[e])) {
				startFile = startFileArray[e];
			}
		}
		return startFile;
	}
	/**
	 * "Trout - Brown" becomes "Brown Trout". Any parts after the second are dropped, and a name
	 * without " - " is returned unchanged.
	 */
	public String transformFishName(String fishName) {
		String[] splitArray=fishName.split(" - ");
		String outputStr;
		if (splitArray.length>1) {
		outputStr = splitArray[1] + " " + splitArray[0];
		} else {
			outputStr = fishName;
		}
		return outputStr;
	}
	/**
	 * If codes repeat, the last match wins. An unknown code gives "". "Trout - Brown" becomes
	 * "Trout, Brown".
	 */
	public String getFishName(String fishCode) {
		//Return FishName
		int fishIndex = 0;
		String fishName = "";
		for(int i=0;i<codeListFull.size();i++) {
			if (codeListFull.get(i).equals(fishCode)) {
				fishIndex = i;
				fishName = nameListFull.get(fishIndex);
			}
		}
		fishName = fishName.replace(" - ", ", ");
		return fishName;
	}
		
		
	/**
	 * Reads definitions.xml until the closing "definitions" tag and returns "word:explanation". If
	 * the code is not found or parsing fails, it returns ":" or whatever was read before the
	 * failure.
	 */
	public String getDefinition(String definitionCode) {
		boolean isProcessed = false;
		boolean isThisDefinition = false;
		String word = "";
		String definition = "";
		try {
		XmlPullParser xpp = getResources().getXml(R.xml.definitions);
		int eventType;
		eventType = xpp.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT && !isProcessed) {
			String tagName;
			switch(eventType) {
			case XmlPullParser.START_TAG:
				tagName = xpp.getName();
				if (tagName.equalsIgnoreCase("definition")) {
					String definitionAttribute;
					// The definition code is taken from the first attribute of the tag, whatever
					// that attribute's name is.
					definitionAttribute = xpp.getAttributeValue(0);
					if (definitionAttribute.equalsIgnoreCase(definitionCode)) {
						isThisDefinition = true;
					}
				} else {
				if (isThisDefinition) {
					if (tagName.equalsIgnoreCase("word")) {
						word = xpp.nextText();
					}
					if (tagName.equalsIgnoreCase("explanation")) {
						definition = xpp.nextText();
					}
				}
				}
				break;
			case XmlPullParser.END_TAG:
				tagName = xpp.getName();
				if (tagName.equalsIgnoreCase("definition")) {
					isThisDefinition = false;
				}
				if (tagName.equalsIgnoreCase("definitions")) {
					isProcessed = true;
				}
				break;
			}
			eventType = xpp.next();
		}
		} catch (Throwable t) {
			// Do nothing
		}
		
		return word + ":" + definition;
	}
	public String transformBR(String inputStr) {
		//[br /]
		//convert to line break
		String outputStr = inputStr.replace("[br /]", "\n");
		return outputStr;
	}
	/**
	 * Pairs the i-th '[' with the i-th ']' and parses the text between them as a one-based number,
	 * stored zero-based. "x[2]" gives start 1, end 4 (one past ']') and index 1.
	 */
	public Object[] parseForFootnotes(String inputStr) {
		ArrayList<Integer> startPosList = new ArrayList<Integer>();
		ArrayList<Integer> endPosList = new ArrayList<Integer>();
		ArrayList<Integer> footnoteIndex = new ArrayList<Integer>();
		for (int i=0;i<inputStr.length();i++) {
			if (inputStr.charAt(i)=='[') {
				startPosList.add(i);
			}
			if (inputStr.charAt(i)==']') {
				endPosList.add(i+1);
			}
		}
		Object[] startPosListArray = startPosList.toArray();
		Object[] endPosListArray = endPosList.toArray();
		String gunt;
		for (int i=0;i<startPosListArray.length;i++) {
			gunt = inputStr.substring((int) startPosListArray[i]+1,(int) endPosListArray[i]-1);
			footnoteIndex.add(new Integer(gunt)-1);
		}
		Object[] arrayObjects = new Object[3];
		arrayObjects[0] = startPosList;
		arrayObjects[1] = endPosList;
		arrayObjects[2] = footnoteIndex;
		return arrayObjects;
	}
	/**
	 * Link markup is "{intent:item}text{/}". Start and end positions count only the characters
	 * kept in the output text, not the input. "a{X:y}b{/}" gives output "ab", start 1, end 2,
	 * intent "X", item "y".
	 */
	public Object[] parseForIntentLinks(String inputStr) {
		ArrayList<Integer> startPosList = new ArrayList<Integer>();
		ArrayList<Integer> endPosList = new ArrayList<Integer>();
		ArrayList<String> intentCodeList = new ArrayList<String>();
		ArrayList<String> itemCodeList = new ArrayList<String>();
		ArrayList<String> output = new ArrayList<String>();
		boolean startBuildingIntent=false;
		boolean startBuildingItem=false;
		boolean startBuildingOutput=true;
		boolean skipChar=false;
		String intentStr="";
		String itemStr="";
		String outputStr="";
		int charCounter=0;
		for (int i=0;i<inputStr.length();i++) {
			// A brace followed by '/' closes a link and records the end. Any other brace opens the
			// intent code, and the brace itself is skipped.
			if (inputStr.charAt(i)=='{') {
				startBuildingOutput=false;
				if (inputStr.charAt(i+1)=='/') {
					int endLinkIdx = charCounter;
						endPosList.add(endLinkIdx);
				} else {
				startBuildingIntent=true;
				skipChar=true;
				}
			}
			// Only the first ':' inside an open brace switches from the intent to the item, so
			// later colons become part of the item.
			if ((inputStr.charAt(i)==':'&&startBuildingIntent)) {
				startBuildingIntent=false;
				startBuildingItem=true;
				skipChar=true;
			}
			// Only a brace that closes an "{intent:item}" opener records a start. A closing "{/}"
			// just resumes output.
			if (inputStr.charAt(i)=='}') {
				if (startBuildingItem==true) {
					int startLinkIdx = charCounter;
					startPosList.add(startLinkIdx);
					intentCodeList.add(intentStr);
					itemCodeList.add(itemStr);
					intentStr="";
					itemStr="";
				}
				startBuildingItem=false;
				startBuildingOutput=true;
				skipChar=true;
			}
			// skipChar is cleared by whichever branch is active, so exactly one marker character
			// is dropped.
			if (startBuildingOutput==true) {
				if (!skipChar) {
					outputStr = outputStr + inputStr.charAt(i);
					charCounter=charCounter+1;
				}
				skipChar=false;
			}
			if (startBuildingIntent==true) {
				if (!skipChar) {
					intentStr = intentStr + inputStr.charAt(i);
				}
				skipChar=false;
			}
			if (startBuildingItem==true) {
				if (!skipChar) {
					itemStr = itemStr + inputStr.charAt(i);
				}
				skipChar=false;
			}
		}
		output.add(outputStr);
		Object[] arrayObjects = new Object[5];
		arrayObjects[0] = startPosList;
		arrayObjects[1] = endPosList;
		arrayObjects[2] = intentCodeList;
		arrayObjects[3] = itemCodeList;
		arrayObjects[4] = output;
		return arrayObjects;
	}
	/**
	 * Removes the last numOfChars characters. "abcd" with 2 gives "ab".
	 */
	public String trimCharacters(String inputStr, int numOfChars) {
		String subInput = inputStr.substring(0, inputStr.length()-numOfChars);
		return subInput;
	}
	public String convertToHTML(String input) {
		String tempTxt=input;
		tempTxt = tempTxt.replace("[i]", "<i>");
		tempTxt = tempTxt.replace("[/i]","</i>");
		return tempTxt;
	}
	/**
	 * Reverses convertToHTML's italic tags only.
	 */
	public String stripFakeHTML(String input) {
		String tempTxt=input;
		tempTxt = tempTxt.replace("<i>","");
		tempTxt = tempTxt.replace("</i>", "");
		return tempTxt;
	}
	/**
	 * Removes only footnote markers 1 to 10 and the "{/}" closer. Other brace markup is left in
	 * place.
	 */
	public String stripIntent(String input) {
		String tempTxt=input;
		tempTxt = tempTxt.replace("{FOOT:1}","");
		tempTxt = tempTxt.replace("{FOOT:2}","");
		tempTxt = tempTxt.replace("{FOOT:3}","");
		tempTxt = tempTxt.replace("{FOOT:4}","");
		tempTxt = tempTxt.replace("{FOOT:5}","");
		tempTxt = tempTxt.replace("{FOOT:6}","");
		tempTxt = tempTxt.replace("{FOOT:7}","");
		tempTxt = tempTxt.replace("{FOOT:8}","");
		tempTxt = tempTxt.replace("{FOOT:9}","");
		tempTxt = tempTxt.replace("{FOOT:10}","");
		tempTxt = tempTxt.replace("{/}","");
		return tempTxt;
	}
	
	public class Filename {
		private String		fullPath;
		private char		pathSeparator,
							extensionSeparator;

		/**
		 * The separators are always '/' and '.', whatever is passed in.
		 */
		public Filename(String str, char sep, char ext) {
			fullPath = str;
			pathSeparator = '/';
			extensionSeparator = '.';
		}
		/**
		 * Returns the name between the last '/' and the last '.'. "a/b/fish.xml" gives "fish".
		 */
		public String filename() {
			int dot = fullPath.lastIndexOf(extensionSeparator);
			int sep = fullPath.lastIndexOf(pathSeparator);
			return fullPath.substring(sep + 1, dot);
		}
	}
}
