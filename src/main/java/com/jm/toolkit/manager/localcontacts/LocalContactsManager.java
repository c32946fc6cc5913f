/*
 * Links contact features to native code and also edits the Android system address book directly.
 * The query, upload and agree methods register a callback with CallbacksManager or ResponseUtils,
 * pass the returned id to a JNI method, and return that method's int; results arrive later through
 * the id. initialize registers applySyncCallback and gives its id to the native listener so
 * apply-sync events reach JMToolkit.postEvent, and shutdown unregisters it. The contact-editing
 * methods run synchronously through the ContentResolver: they query the phone data table, then
 * update matching rows or insert a new raw contact with name and phone data rows.
 */
package com.jm.toolkit.manager.localcontacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.jm.toolkit.JMErrorCode;
import com.jm.toolkit.JMResult;
import com.jm.toolkit.JMToolkit;
import com.jm.toolkit.callbacks.CallbacksManager;
import com.jm.toolkit.callbacks.IJMCallback;
import com.jm.toolkit.callbacks.JNICallback;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.toolkit.manager.localcontacts.entity.LocalContactList;
import com.jm.toolkit.manager.localcontacts.event.ApplySyncContactsEvent;
import com.jm.toolkit.utils.ResponseUtils;

import java.util.List;

public class LocalContactsManager {
  private static final String TAG = "LocalContactsManager";

  /**
   * Parses each native apply-sync event string into ApplySyncContactsEvent and posts it through
   * JMToolkit. A parse or post failure is logged and dropped, so no exception leaves onEvent.
   */
  private JNICallback applySyncCallback = new JNICallback() {
    @Override
    public void onEvent(String eventStr) {
      try {
        ApplySyncContactsEvent applySyncContactsEvent = JSON.parseObject(eventStr, ApplySyncContactsEvent.class);
        JMToolkit.instance().postEvent(applySyncContactsEvent);
      } catch (Exception e) {
        Log.e(TAG, "handle apply sync event failed." + e);
      }
    }
  };

  //========= native interface =========
  native int JNIsetApplySyncListener(int callbackId);

  native int JNIgetLocalVersion(int callbackId);

  native int JNIgetLocalContacts(int callbackId);

  /**
   * Receives the contact list and its version together as one JSON string, as built in
   * setLocalContacts.
   */
  native int JNIsetLocalContacts(String localContactsWithVersion, int callbackId);

  native int JNIgetLocalContactByNumber(String number, int callbackId);

  native int JNIgetLocalContactById(String id, int callbackId);

  native int JNIagreeSyncContacts(int callbackId);

  //=========end native interface

  public void initialize() {
    // The listener is kept by registerCallback and removed in shutdown by the same object
    // reference, so this field must stay the instance registered here.
    int callbackId = CallbacksManager.instance().registerCallback(applySyncCallback);
    JNIsetApplySyncListener(callbackId);
  }

  public void shutdown() {
    CallbacksManager.instance().unregisterCallback(applySyncCallback);
  }

  /**
   * 获取本地通讯录版本
   */
  public int getLocalVersion(final IJMCallback<String, JMErrorCode> callback) {
    // The error string is ignored: onSuccess always receives the version argument and onError is
    // never called from this handler. A null callback is tolerated.
    int callbackId = CallbacksManager.instance().setCallback(new JNICallback() {
      @Override
      public void onCallback(String errorStr, String version) {
        if (callback != null) {
          callback.onSuccess(version);
        }
      }
    });
    // Returns the native call's int; the version itself arrives later through the callback.
    return JNIgetLocalVersion(callbackId);
  }

  /**
   * 获取本地通讯录
   */
  public int getLocalContacts(final IJMCallback<List<LocalContact>, JMResult> callback) {
    // Unwraps the LocalContactList to its items before forwarding. A null caller callback is
    // tolerated on both the success and error paths.
    int callbackId = ResponseUtils.addCallbackHandler("getLocalContacts", LocalContactList.class,
        new IJMCallback<LocalContactList, JMResult>() {
          @Override
          public void onSuccess(LocalContactList result) {
            if (callback != null) {
              callback.onSuccess(result.getItems());
            }
          }

          @Override
          public void onError(JMResult error) {
            if (callback != null) {
              callback.onError(error);
            }
          }
        });
    return JNIgetLocalContacts(callbackId);
  }

  /**
   * 添加或者追加电话到本地联系人
   * @param context
   * @param contactName
   * @param contactPhoneNum
   */
  public void addOrAppendSysContact(Context context, String contactName, String contactPhoneNum) {

    Log.d(TAG, "addOrAppendSysContact-->" + contactName + "--contactPhoneNum-->" + contactPhoneNum);

    ContentValues values = new ContentValues();
    try {
      //1、查询指定名称的联系人
      String selection = ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " = ?";
      String[] selectionArgs = new String[] { contactName };
      // Finds phone rows whose display name equals contactName exactly; a contact with several
      // numbers yields one row per number.
      Cursor cursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, selection,
          selectionArgs, null);
      // A null cursor skips both checks and falls through to creating a new contact.
      if (cursor != null) {
        // Ends up holding the raw contact id of the last scanned row whose number differs. It
        // stays empty when no row matched the name.
        String raw_contactId = "";
        // 2、判断查询结果,如果存在,跳过添加修改联系人
        int index_number = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int index_raw_contactId = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID);
        while (cursor.moveToNext()) {
          String number = cursor.getString(index_number);
          // The comparison is exact text: the same number written with extra spaces or a country
          // prefix counts as different and gets appended.
          if (!TextUtils.isEmpty(number) && number.equals(contactPhoneNum)) {
            Log.d(TAG, "name & phone number exists, return directly");
            // Closed here because the early return skips the close after the loop.
            cursor.close();
            return;
          } else {
            raw_contactId = cursor.getString(index_raw_contactId);
          }
        }
        cursor.close();

        // The name matched but the number did not, so the number is added as an extra mobile phone
        // on that raw contact instead of creating a duplicate contact.
        if (!TextUtils.isEmpty(raw_contactId)) {
          /**
           * 追加联系人的电话
           */
          values.clear();
          values.put(ContactsContract.Data.RAW_CONTACT_ID, raw_contactId);
          values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
          values.put(CommonDataKinds.Phone.NUMBER, contactPhoneNum);
          values.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
          context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

          Log.d(TAG, "append phone number to existing Contact\uff0ccontactId: " + raw_contactId + ", name: " + contactName + ", phone: "
              + contactPhoneNum);

          return;
        }
      }

      //3、添加联系人
      // 利用ContentProvider添加联系人步骤
      // 1)向rawcontacts表中插入一个空记录,并获取rawContactId
      // 2)通过rawcontactId向data表中插入数据(data表中的数据都是kv形式存储的key=mimetype,value=value)
      Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
      // values is still empty on this path, because the append branch fills it and then returns,
      // so the raw contact row is created with default columns. A null Uri means the insert failed
      // and nothing more is written.
      if (rawContactUri == null) {
        Log.d(TAG, "rawContactUri is null");
        return;
      }
      // parseId reads the numeric id at the end of the returned Uri. That id links the name and
      // phone data rows below to the new raw contact.
      long rawContactId = ContentUris.parseId(rawContactUri);

      /**
       * 添加联系人的名字,并关联rawcontactId
       */
      values.clear();
      values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
      values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
      values.put(CommonDataKinds.StructuredName.GIVEN_NAME, contactName);
      context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

      /**
       * 添加联系人的电话,并关联rawcontactId
       */
      values.clear();
      values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
      values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
      values.put(CommonDataKinds.Phone.NUMBER, contactPhoneNum);
      values.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
      context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
      Log.d(TAG, "add an new Contact\uff0crawContactId: " + rawContactId + ", name: " + contactName + ", phone: "
          + contactPhoneNum);
    } catch (SecurityException e) {
      // Security, number-format and illegal-argument failures are printed and swallowed, so the
      // caller gets no signal; any other exception propagates.
      e.printStackTrace();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns true whenever number is non-empty and the call completes. addOrAppendSysContact
   * catches its own SecurityException and returns nothing, so true does not prove a row was
   * written. name is not checked.
   */
  public boolean insertPresetNumberToLocalContact(Context context, String name, String number) {
    if (!TextUtils.isEmpty(number)) {
      try {
        addOrAppendSysContact(context, name, number);
        return true;
      } catch (SecurityException e) {
        e.printStackTrace();
      }
    }

    return false;
  }

  /**
   * 添加或者更新系统联系人信息
   */
  public void addOrUpdateSysContact(Context context, String contactName, String contactPhoneNum) {
    // This stays empty on the insert path, because both update branches fill it and then return,
    // so the raw contact row below is created with default columns.
    ContentValues values = new ContentValues();
    try {
      // 1、查询指定手机号或姓名的联系人
      String selection = ContactsContract.CommonDataKinds.Phone.NUMBER + "=? or "
          + ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + "=?";
      // Matches rows whose number equals contactPhoneNum or whose display name equals contactName.
      // Only the first returned row is used, so when different contacts match by number and by
      // name, the provider's row order decides which one is used.
      String[] selectionArgs = new String[] { contactPhoneNum, contactName};
      Cursor cursor = context.getContentResolver().query(CommonDataKinds.Phone.CONTENT_URI, null, selection,
          selectionArgs, null);
      if (cursor != null && cursor.moveToNext()) {
        // 2、判断查询结果,如果存在,更新联系人信息
        String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
        // Compared next to tell whether the first row was found by number or only by name.
        String phone = cursor.getString(cursor.getColumnIndex(CommonDataKinds.Phone.NUMBER));
        cursor.close();
        // 说明通过手机号找到的联系人
        if (TextUtils.equals(phone, contactPhoneNum)) {
          // 更新名字
          String updateSelection = ContactsContract.Data.CONTACT_ID + " =? and "
              + ContactsContract.Data.MIMETYPE + " =?";
          // The row was found by number, so the structured-name rows of that contact get
          // contactName as their given name.
          String[] updateSelectionArgs = new String[] { contactId, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
          values.clear();
          values.put(CommonDataKinds.StructuredName.GIVEN_NAME, contactName);
          context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, updateSelection,
              updateSelectionArgs);
        } else {
          // 更新手机号
          String updateSelection = ContactsContract.Data.CONTACT_ID + " =? and "
              + ContactsContract.Data.MIMETYPE + " =?";
          // The row was found by name with another number. Every phone row of that contact is set
          // to contactPhoneNum, so a contact with two numbers ends up with both equal.
          String[] updateSelectionArgs = new String[] { contactId, CommonDataKinds.Phone.CONTENT_ITEM_TYPE };
          values.clear();
          values.put(CommonDataKinds.Phone.NUMBER, contactPhoneNum);
          context.getContentResolver().update(ContactsContract.Data.CONTENT_URI, values, updateSelection,
              updateSelectionArgs);
        }

        // The cursor was already closed above, so returning here leaves nothing open.
        return;
      }
      // Reached when the cursor is null or had no rows; an empty cursor still has to be closed
      // before inserting.
      if (cursor != null) {
        cursor.close();
      }

      // 3、添加联系人到通讯录

      // 1)向rawContacts表中插入一条联系人
      Uri rawContactUri = context.getContentResolver().insert(RawContacts.CONTENT_URI, values);
      // A null Uri means the provider refused the raw contact insert, so no data rows are written.
      if (rawContactUri == null) {
        Log.d(TAG, "rawContactUri is null");
        return;
      }
      // The id at the end of the Uri is the key that links the name and phone data rows inserted
      // below.
      long rawContactId = ContentUris.parseId(rawContactUri);

      // 2)向data表中添加联系人的名字,并关联rawContactId
      values.clear();
      values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
      values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
      values.put(CommonDataKinds.StructuredName.GIVEN_NAME, contactName);
      context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);

      // 3)向data表中添加联系人的手机号,并关联rawContactId
      values.clear();
      values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
      values.put(ContactsContract.Data.MIMETYPE, CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
      values.put(CommonDataKinds.Phone.NUMBER, contactPhoneNum);
      values.put(CommonDataKinds.Phone.TYPE, CommonDataKinds.Phone.TYPE_MOBILE);
      context.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    } catch (SecurityException e) {
      // Only these three exception types are caught and printed; the caller gets no result either
      // way.
      e.printStackTrace();
    } catch (NumberFormatException e) {
      e.printStackTrace();
    } catch (IllegalArgumentException e) {
      e.printStackTrace();
    }

  }

  /**
   * 通过长号获取本地通讯录
   */
  public int getLocalContactByNumber(String number, final IJMCallback<LocalContact, JMResult> callback) {
    // Registers callback with LocalContact.class as its result type and an empty first argument,
    // then passes the id to native.
    int callbackId = ResponseUtils.addCallbackHandler("", LocalContact.class, callback);
    return JNIgetLocalContactByNumber(number, callbackId);
  }

  /**
   * 通过id获取 本地通讯录
   */
  public int getLocalContactById(String id, final IJMCallback<LocalContact, JMResult> callback) {
    // Same flow as the lookup by number, but keyed by id.
    int callbackId = ResponseUtils.addCallbackHandler("", LocalContact.class, callback);
    return JNIgetLocalContactById(id, callbackId);
  }

  /**
   * Overload for callers that already hold a callback id; no handler is registered here, so one
   * must already be set up for that id.
   */
  public int getLocalContactById(String id, int callbackId) {
    return JNIgetLocalContactById(id, callbackId);
  }

  /**
   * Overload for callers that already hold a callback id; no handler is registered here.
   */
  public int getLocalContactByNumber(String number, int callbackId) {
    return JNIgetLocalContactByNumber(number, callbackId);
  }

  /**
   * 上传本地通讯录
   */
  public int setLocalContacts(String version, List<LocalContact> items, IJMCallback<Void, JMResult> callback) {
    // Wraps version and items into one LocalContactList and serializes it with fastjson, so native
    // code gets both in a single JSON string.
    final LocalContactList localContactList = new LocalContactList();
    localContactList.setItems(items);
    localContactList.setVersion(version);
    // Registered with a Void result type, so callback learns only of success or error, with no
    // data.
    int callbackId = ResponseUtils.addCallbackHandler("", callback);
    return JNIsetLocalContacts(JSON.toJSONString(localContactList), callbackId);
  }

  public int agreeSyncContacts(final IJMCallback<String, JMResult> callback) {
    // Uses the string handler variant, so callback receives its result as a String.
    int callbackId = ResponseUtils.addStringCallbackHandler("", callback);
    return JNIagreeSyncContacts(callbackId);
  }
}
