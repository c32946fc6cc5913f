/*
 * Reads the device's contacts provider. One method joins the VERSION of every raw contact into one
 * string, which callers can compare between runs to notice changes. The other turns each
 * phone-number row into a LocalContact with a cleaned number, an id built from that number and two
 * pinyin spellings of the name, then sorts the list.
 */
package com.jm.gzb.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.TextUtils;

import com.jm.toolkit.manager.localcontacts.entity.LocalContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AndroidContactUtils {
	//往返回的字段
	private static final String[] PHONES_PROJECTION = new String[] {
			Phone.DISPLAY_NAME, Phone.NUMBER, Photo.PHOTO_ID, Phone.CONTACT_ID
	};
	//联系人名称
	private ArrayList<String> mContactsName = new ArrayList<>();
	//联系人电话
	private ArrayList<String> mContactsNumber = new ArrayList<>();
	//联系人头像
	private ArrayList<Bitmap> mContactsPhonto = new ArrayList<>();
	//对应得到各个字段的id
	private final static int PHONES_DISPLAY_NAME_INDEX = 0;
	/**
	 * The *_INDEX constants are positions in PHONES_PROJECTION, so reordering that array means
	 * updating them as well.
	 */
	private final static int PHONES_NUMBER_INDEX = 1;
	private final static int PHONES_PHOTO_ID_INDEX = 2;
	private final static int PHONES_CONTACT_ID_INDEX = 3;
	private final static String TAG = "AndroidContactUtils";
	public static String getSystemContactVersion(Context context) throws SecurityException{
		StringBuffer sb = new StringBuffer("");
		// Versions are appended in provider order with no separator, and a null cursor yields an
		// empty string.
		Cursor c = context.getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI,
				new String[]{ContactsContract.RawContacts._ID, ContactsContract.RawContacts.VERSION}, null,
				null, null);
		while(c != null && c.moveToNext()){
			String version = c.getString(1);
			sb.append(version);
		}
		if(c != null){
			c.close();
		}

		return sb.toString();
	}

	/**
	 * Each phone row, not each person, becomes one LocalContact. A person with two numbers gives
	 * two entries, and the same number stored twice gives two entries with the same cid.
	 */
	public static List<LocalContact> getAndroidContact(Context context){

		List<LocalContact> localContactList = new ArrayList<LocalContact>();

		ContentResolver resolver = context.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,PHONES_PROJECTION, null, null, null);
		if(phoneCursor != null){
			try {
			while(phoneCursor.moveToNext()){
				//得到手机号码
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				// 去掉国际区号前缀（中国大陆 +86；其他国家的号码保留完整的国际格式）
				if (phoneNumber.startsWith("+86")) phoneNumber = phoneNumber.substring(3, phoneNumber.length());
				// Example: "+86 138-0000-0000" loses "+86" above, then its dashes and spaces here,
				// giving "13800000000". A value made only of the prefix or separators ends up
				// empty and is skipped below.
				phoneNumber=	phoneNumber.replace("-","").replace(" ","").trim();
				// 当手机号码为空字段 跳过当前循环
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				//得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
				//联系人ID
				String contactid = phoneNumber + "@localcontact";
				//得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				LocalContact localContact = new LocalContact();
				localContact.setCid(contactid);
				localContact.setName(contactName);

				ArrayList<String> numberArray = new ArrayList<String>();
				numberArray.add(phoneNumber);
				localContact.setNumbers(numberArray);

				// spy joins the pieces PinyinUtil returns with the extra true flag, and fpy joins
				// those of the one-argument call. Only fpy decides the sort order.
				List<String> spyList = PinyinUtil.stringToPinyin(contactName,true);
				StringBuilder spyBuild = new StringBuilder();
				for (String spy : spyList){
					spyBuild.append(spy);
				}
				localContact.setSpy(spyBuild.toString());

				StringBuilder fpyBuild = new StringBuilder();

				List<String> fpyList = PinyinUtil.stringToPinyin(contactName);
				for (String fpy : fpyList){
					fpyBuild.append(fpy);
				}
				localContact.setFpy(fpyBuild.toString());

				localContactList.add(localContact);
			}
			} finally {
				// Closing in finally releases the cursor even if building an entry throws. Sorting
				// still runs on an empty list when the query returned null.
				phoneCursor.close();
			}
		}
		sortLocalContact(localContactList);
		return localContactList;
	}

	/**
	 * 对联系人列表进行排序
	 * @param list
	 */
	private static void sortLocalContact(List<LocalContact> list) {
		Collections.sort(list, new Comparator<LocalContact>() {
			@Override
			public int compare(LocalContact lhs, LocalContact rhs) {
				// Entries are ordered by the locale-aware comparison of their fpy strings.
				return CompareUtils.compareStringByLocale(lhs.getFpy(), rhs.getFpy());
			}
		});
	}
}
