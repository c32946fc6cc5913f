/*
 * Shows the device's address-book contacts in an alphabetical list with a letter side bar, used
 * either as a picker inside a selection screen or, when no selection presenter is set, as a way to
 * place a call. Loading starts in onActivityCreated only after both contacts permissions are held.
 * Otherwise the READ_CONTACTS request, if granted, leads to the WRITE_CONTACTS request, and that
 * grant finally asks the LocalContactsPresenter for the list. The presenter reports back through
 * getLocalContactsSuccess or getLocalContactsError. Results are cached in mLocalContactTemp so
 * that data arriving before the views exist is replayed when initViews builds the adapter.
 * Check-state changes coming from the selection presenter are pushed into the adapter and redrawn
 * on the main looper.
 */
package com.jm.gzb.select.ui.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jm.gzb.R;
import com.jm.gzb.base.ActivityCodeConstant;
import com.jm.gzb.contact.presenter.LocalContactsPresenter;
import com.jm.gzb.contact.ui.ILocalContactView;
import com.jm.gzb.contact.ui.activity.namecard.LocalNameCardActivity;
import com.jm.gzb.data.LocalConfigs;
import com.jm.gzb.main.ui.MainActivity;
import com.jm.gzb.select.ui.SideBar;
import com.jm.gzb.select.ui.adapter.LocalContactsRecyclerAdapter;
import com.jm.gzb.ui.view.ProgressConstraintLayout;
import com.jm.gzb.utils.GzbDialogUtils;
import com.jm.gzb.voip.utils.CallUtils;
import com.jm.toolkit.Log;
import com.jm.toolkit.manager.localcontacts.entity.LocalContact;
import com.jm.voiptoolkit.entity.CallNumber;
import com.permissionx.guolindev.PermissionX;
import com.permissionx.guolindev.callback.ExplainReasonCallbackWithBeforeParam;
import com.permissionx.guolindev.callback.ForwardToSettingsCallback;
import com.permissionx.guolindev.callback.RequestCallback;
import com.permissionx.guolindev.request.ExplainScope;
import com.permissionx.guolindev.request.ForwardScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalContactsFragment extends BaseSelectFragment implements LocalContactsRecyclerAdapter.OnItemActionListener, ILocalContactView {
    public final static String ARGS_CHECKABLE = "checkable";
    public final static String ARGS_ENTRANCE_TYPE = "entranceType";
    public static final String TAG = "LocalContactsFragment";

    private View mView;
    private ProgressConstraintLayout mBaseLayout;
    SideBar sideBar;
    private RecyclerView mRecyclerView;
    private List<LocalContact> mLocalContactTemp;
    private LocalContactsRecyclerAdapter mLocalContactsRecyclerAdapter;
    private int mSelectEnum;
    private LocalContactsPresenter mLocalContactsPresenter;
    public int viewType;
    private final int READ_CONTACTS_CODE = 0x1000;
    private final int WRITE_CONTACTS_CODE = 0x1001;

    /**
     * Use this factory rather than the bare constructor, because onCreateView and initViews read
     * both arguments from getArguments() and would fail on a fragment built without a Bundle.
     */
    public static LocalContactsFragment newInstance(int selectEnum, boolean checkable) {
        LocalContactsFragment fragment = new LocalContactsFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARGS_CHECKABLE, checkable);
        args.putInt(ARGS_ENTRANCE_TYPE, selectEnum);
        fragment.setArguments(args);
        return fragment;
    }

    public LocalContactsFragment() {
    }

    /**
     * The presenter is created and attached here, before onCreateView, so it exists by the time
     * onActivityCreated asks it for contacts.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mLocalContactsPresenter = new LocalContactsPresenter(this);
        mLocalContactsPresenter.attach(this);
    }

    /**
     * Clearing the field makes later presenter callbacks and EventBus events after detachment skip
     * the reload, since onEvent checks for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (null != mLocalContactsPresenter) {
            mLocalContactsPresenter.detach();
            mLocalContactsPresenter = null;
        }
    }

    /**
     * Registration is paired with unregister in onDestroy. EventBus throws if the same subscriber
     * registers twice, and it would keep a reference to this fragment if it were never
     * unregistered.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_selector_localcontacts, container, false);
        Bundle extras = getArguments();
        // Falls back to -1 when the entrance type was not supplied.
        mSelectEnum = extras.getInt(ARGS_ENTRANCE_TYPE, -1);
        initViews();
        return mView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both permissions must already be granted to load at once. Holding only one of them takes
        // the request path below.
        if (isPermissionGranted(Manifest.permission.READ_CONTACTS) && isPermissionGranted(Manifest.permission.WRITE_CONTACTS)) {
            mLocalContactsPresenter.getLocalContacts();
        } else {
            // Inside MainActivity with a non-empty stored version string, no permission prompt is
            // shown and the error text is displayed instead. In every other case the read request
            // is deferred through runOnMainThreadSafety rather than called inline.
            if (getActivity() instanceof MainActivity && !TextUtils.isEmpty(LocalConfigs.getCurrentVersion(getActivity()))) {
                mBaseLayout.showErrorText(getString(R.string.permission_contacts_dialog_content));
            } else runOnMainThreadSafety(new Runnable() {
                @Override
                public void run() {
                    requestReadContactsPermissions();
                }
            }, 100);
        }
    }


    /**
     * Lets other screens trigger a reload once write access is granted elsewhere. It runs on the
     * main thread and does nothing if the presenter has already been released by onDetach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(WriteContactsPermissionGrantedEvent event) {
        if (mLocalContactsPresenter != null) {
            mLocalContactsPresenter.getLocalContacts();
        }
    }


    /**
     * Builds the list and side bar. It seeds the adapter with any contacts cached before the view
     * existed, or with an empty list, so the adapter never starts without data.
     */
    protected void initViews() {
        mBaseLayout = (ProgressConstraintLayout) findViewById(mView, R.id.baseLayout);
        mRecyclerView = (RecyclerView) findViewById(mView, R.id.rv);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        // Disables the item animator so the frequent full notifyDataSetChanged calls redraw rows
        // without animation.
        mRecyclerView.setItemAnimator(null);//去掉动画
        final boolean checkable = getArguments().getBoolean(ARGS_CHECKABLE);
        mLocalContactsRecyclerAdapter = new LocalContactsRecyclerAdapter(mView.getContext(), isSkinAble(), checkable);
        mRecyclerView.setAdapter(mLocalContactsRecyclerAdapter);
        if (null != mLocalContactTemp) {
            changeFriendAdapterData(mLocalContactTemp);
        } else {
            changeFriendAdapterData(Collections.EMPTY_LIST);
        }
        mLocalContactsRecyclerAdapter.setOnItemActionListener(this);
        if (isSkinAble()) {
            setUpSkin();
        } else {
            mBaseLayout.setBackgroundColor(getResources().getColor(R.color.color_main_bg));
        }
        sideBar = (SideBar) findViewById(mView, R.id.sidebar);
        // Jumps the list to the first row whose section matches the touched letter, using only the
        // first character of the letter string.
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                if (mLocalContactsRecyclerAdapter != null) {
                    int position = mLocalContactsRecyclerAdapter.getPositionForSection(s.charAt(0));
                    // A position of -1 means no contact falls under that letter, so the list stays
                    // where it is.
                    if (position != -1) {
                        mRecyclerView.scrollToPosition(position);
                        LinearLayoutManager mLayoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        // The second call with offset 0 pins the section's first row to the top
                        // edge, while scrollToPosition alone only brings it into view.
                        mLayoutManager.scrollToPositionWithOffset(position, 0);
                    }
                }
            }
        });
    }

    private void setUpSkin() {
        dynamicAddView(mRecyclerView, "background", R.color.color_main_bg);
        dynamicAddView(mBaseLayout, "background", R.color.color_main_bg);
    }

    /**
     * Copies the selection presenter's current and final checked id lists into the adapter before
     * swapping data, so the new rows are drawn with the right check state. Without a selection
     * presenter, only the data is replaced.
     */
    private void changeFriendAdapterData(List<LocalContact> localContactList) {
        if (null != mSelectPresenter) {
            mLocalContactsRecyclerAdapter.setHadcheckJidList(mSelectPresenter.getCheckedIdList());
            mLocalContactsRecyclerAdapter.setFinalCheckedJidList(mSelectPresenter.getFinalCheckedIdList());
        }
        mLocalContactsRecyclerAdapter.changeData(localContactList);
    }

    /**
     * Each check-state setter below returns quietly before the view is built, when the adapter is
     * still null. Otherwise it updates the adapter and schedules a redraw.
     */
    @Override
    public void setCheckedJidList(List<String> jidList) {
        if (mLocalContactsRecyclerAdapter == null) return;
        mLocalContactsRecyclerAdapter.setHadcheckJidList(jidList);
        notifyDataSetChanged();
    }

    @Override
    public void uncheck(String id) {
        if (mLocalContactsRecyclerAdapter == null) return;
        mLocalContactsRecyclerAdapter.uncheck(id);
        notifyDataSetChanged();
    }

    @Override
    public void check(String id) {
        if (mLocalContactsRecyclerAdapter == null) return;
        mLocalContactsRecyclerAdapter.check(id);
        notifyDataSetChanged();
    }

    @Override
    public void check(List<String> idList) {
        if (mLocalContactsRecyclerAdapter == null) return;
        mLocalContactsRecyclerAdapter.check(idList);
        notifyDataSetChanged();
    }

    @Override
    public void uncheck(List<String> idList) {
        if (mLocalContactsRecyclerAdapter == null) return;
        mLocalContactsRecyclerAdapter.uncheck(idList);
        notifyDataSetChanged();
    }

    /**
     * Posts the redraw to the main looper so these setters can be called from any thread. The
     * adapter field is read when the runnable runs, not when it is posted.
     */
    private void notifyDataSetChanged() {
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable r = new Runnable() {
            public void run() {
                mLocalContactsRecyclerAdapter.notifyDataSetChanged();
            }
        };
        handler.post(r);
    }

    /**
     * In selection mode a tap is forwarded by contact id to the selection host view. Outside
     * selection mode the same tap offers to call the contact.
     */
    @Override
    public void onItemClick(View itemView, final int position, final LocalContact localContact) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onLocalContactClick(localContact.getCid());
        } else {
            makeTipsAndCall(localContact);
        }
    }

    /**
     * Offers a call to the first number only. For example, a contact with numbers [A, B] is
     * offered A, and B is never dialled. A contact with a null or empty number list is ignored
     * silently.
     */
    private void makeTipsAndCall(LocalContact localContact) {
        final List<String> numbers = localContact.getNumbers();
        if (numbers == null || numbers.isEmpty())
            return;
        Dialog dialog = GzbDialogUtils.createCommonDialog(getContext(),
                getContext().getString(R.string.call_details_should_make_call),
                numbers.get(0),
                getContext().getString(R.string.yes),
                getContext().getString(R.string.no),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The number string fills both the user name and the dialled number of the
                        // SIP call.
                        CallNumber callNumber = new CallNumber();
                        callNumber.setUserName(numbers.get(0));
                        callNumber.setCallNumber(numbers.get(0));
                        CallUtils.sipCall(getContext(), callNumber);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
        // The dialog helper's result is checked for null before show().
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Tapping the avatar always offers a call, even in selection mode, unlike a tap on the row.
     */
    @Override
    public void onImgAvatarClick(int position, LocalContact localContact) {
        makeTipsAndCall(localContact);
    }

    /**
     * Check and uncheck are only forwarded to the selection host. The adapter's own state changes
     * are not mirrored anywhere else here.
     */
    @Override
    public void onCheck(LocalContact localContact) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onLocalContactCheck(localContact);
        }
    }

    @Override
    public void onUncheck(LocalContact localContact) {
        if (mSelectPresenter != null) {
            mSelectPresenter.getAttachView().onLocalContactUnCheck(localContact);
        }
    }

    /**
     * Stores the full result list as received in mLocalContactTemp. If the view is not built yet,
     * initViews later picks up this cached list.
     */
    public void setLocalContacts(List<LocalContact> result) {
        List<LocalContact> newResults = new ArrayList<>();
        for (LocalContact localContact : result) {
            if (localContact.getNumbers() == null) continue;
            for (Object numberTemp : localContact.getNumbers()) {
                LocalContact showLocalContact = new LocalContact();
                showLocalContact.setCid(localContact.getCid());
                showLocalContact.setCid(localContact.getCid());
                showLocalContact.setCid(localContact.getCid());
                showLocalContact.setCid(localContact.getCid());

                ArrayList<String> temps = new ArrayList<>();
            }
        }
        mLocalContactTemp = result;
        if (mLocalContactsRecyclerAdapter == null) return;
        changeFriendAdapterData(mLocalContactTemp);
    }


    /**
     * Unlike the other setters, this one schedules a redraw even when the adapter is null, and
     * that posted redraw reads the adapter field when it runs.
     */
    public void setFinalCheckedJidList(List<String> finalCheckedJidList) {
        if (mLocalContactsRecyclerAdapter != null) {
            mLocalContactsRecyclerAdapter.setFinalCheckedJidList(finalCheckedJidList);
        }
        notifyDataSetChanged();
    }

    private void toNameCardActivity(LocalContact localContact) {
        if (localContact == null) {
            Log.e(TAG, "toNameCardActivity(): recentContact is null");
            return;
        }
        if (localContact != null && localContact.getNumbers() != null && localContact.getNumbers().size() >= 1) {
            String localJid = localContact.getNumbers().get(0) + "@localcontact";
            if (mSelectEnum == 0) {
                LocalNameCardActivity.startActivity(getActivity(), localContact);
            } else if (mSelectPresenter.getCheckedIdList().contains(localContact.getCid())) {
                LocalNameCardActivity.startActivityForResult(getActivity(), 2, localContact, ActivityCodeConstant.REQUEST_CODE_TO_LOCAL_NAME_CARD);
            } else if (mSelectPresenter.getFinalCheckedIdList().contains(localContact.getCid())) {
                LocalNameCardActivity.startActivityForResult(getActivity(), 4, localContact, ActivityCodeConstant.REQUEST_CODE_TO_LOCAL_NAME_CARD);
            } else {
                LocalNameCardActivity.startActivityForResult(getActivity(), 1, localContact, ActivityCodeConstant.REQUEST_CODE_TO_LOCAL_NAME_CARD);
            }
        }
    }

    /**
     * Presenter callback, which may arrive off the main thread, so all view work is posted through
     * runOnMainThreadSafety. The contacts are applied first so the checked lists that follow act
     * on the new rows.
     */
    @Override
    public void getLocalContactsSuccess(final List<LocalContact> result) {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                setLocalContacts(result);

                if (mSelectPresenter != null) {
                    setCheckedJidList(mSelectPresenter.getCheckedIdList());
                    List<String> finalCheckedIdArray = mSelectPresenter.getFinalCheckedIdList();
                    if (finalCheckedIdArray != null) {
                        // Hands the adapter a fresh copy of the final checked ids rather than the
                        // presenter's own list.
                        List<String> finalHadSelectIdList = new ArrayList<>();
                        finalHadSelectIdList.addAll(finalCheckedIdArray);
                        setFinalCheckedJidList(finalHadSelectIdList);
                    }
                }

                // An empty result shows the layout's empty state instead of the list.
                if (result.size() == 0) {
                    mBaseLayout.showEmpty();
                } else {
                    mBaseLayout.showContent();
                }
            }
        });
    }


    /**
     * Shows the layout's default error text with no custom message.
     */
    @Override
    public void getLocalContactsError() {
        runOnMainThreadSafety(new Runnable() {
            @Override
            public void run() {
                mBaseLayout.showErrorText();
            }
        });
    }

    /**
     * Last step of the permission chain. It shows the progress state, then asks the presenter to
     * load. The presenter must still be attached here, because this call does not check it for
     * null.
     */
    @Override
    public void writeContactsGranted() {
        mBaseLayout.showProgress();
        mLocalContactsPresenter.getLocalContacts();
    }

    /**
     * Both denial paths set the same inline message and open the denied-permissions dialog with no
     * extra actions.
     */
    @Override
    public void writeContactsDenied() {
        mBaseLayout.showErrorText(getString(R.string.permission_contacts_dialog_content));
        GzbDialogUtils.showPermissionsDeniedDialog(getActivity(), getString(R.string.permission_contacts_dialog_content), null, null);
    }

    /**
     * Read access alone does not load anything. It only moves on to the write request, so loading
     * needs both grants.
     */
    @Override
    public void readContactsGranted() {
        writecontactsPermissions();
    }

    @Override
    public void readContactsDenied() {
        mBaseLayout.showErrorText(getString(R.string.permission_contacts_dialog_content));
        GzbDialogUtils.showPermissionsDeniedDialog(getActivity(), getString(R.string.permission_contacts_dialog_content), null, null);
    }


    /**
     * Requests READ_CONTACTS through PermissionX and routes the single result to
     * readContactsGranted or readContactsDenied. The explain-reason and settings callbacks take no
     * action.
     */
    public void requestReadContactsPermissions() {
        PermissionX.init(this).permissions(Manifest.permission.READ_CONTACTS)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            readContactsGranted();
                        } else {
                            readContactsDenied();
                        }
                    }
                });
    }

    /**
     * Same flow for WRITE_CONTACTS. It is reached only after read access is granted, and its
     * result decides whether the contacts load or the denial message is shown.
     */
    public void writecontactsPermissions() {
        PermissionX.init(this).permissions(Manifest.permission.WRITE_CONTACTS)
                .onExplainRequestReason(new ExplainReasonCallbackWithBeforeParam() {
                    @Override
                    public void onExplainReason(@NonNull ExplainScope scope, @NonNull List<String> deniedList, boolean beforeRequest) {
                    }
                })
                .onForwardToSettings(new ForwardToSettingsCallback() {
                    @Override
                    public void onForwardToSettings(@NonNull ForwardScope scope, @NonNull List<String> deniedList) {
                    }
                })
                .request(new RequestCallback() {
                    @Override
                    public void onResult(boolean allGranted, @NonNull List<String> grantedList, @NonNull List<String> deniedList) {
                        if (allGranted) {
                            writeContactsGranted();
                        } else {
                            writeContactsDenied();
                        }
                    }
                });
    }

    /**
     * Carries no data. Posting it through EventBus makes this fragment reload the contacts.
     */
    public static class WriteContactsPermissionGrantedEvent {

    }
}
