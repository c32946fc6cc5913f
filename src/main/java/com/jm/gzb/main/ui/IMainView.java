/*
 * Callbacks through which results reach the main screen's view. They cover tenements, the user's
 * own simple vCard with version data, version query results, main tab configuration, watermark
 * visibility, title refresh and vCard updates.
 */
package com.jm.gzb.main.ui;

import com.jm.gzb.base.IContractView;
import com.jm.toolkit.manager.organization.entity.SimpleVCard;
import com.jm.toolkit.manager.organization.entity.Tenement;
import com.jm.toolkit.manager.privacy.entity.MainTabConfig;
import com.jm.toolkit.manager.version.entity.VersionInfo;

import java.util.List;

public interface IMainView extends IContractView{
    void onGetTenementsSuccess(List<Tenement> tenements);

    void updateTitle();

    void onGetMySimpleVCardAndVersionDataSuccess(SimpleVCard myVCard, VersionInfo versionInfo);

    void onQueryVersionSuccess(VersionInfo versionInfo);

    void updateMainTabConfig(MainTabConfig tabConfig);

    void loadMainTabConfigSuccess(MainTabConfig tabConfig);

    void showWaterMarkView(boolean isPaintingVisible);

    void updateMyVCard(SimpleVCard myVCard);
}
