/*
 * Holds one organization member as Gson parses it from the JSON keys in the annotations, and
 * reports item type 2 so a list of OrgMultiEntity rows can tell member rows apart. The userStatus
 * code drives the status label, isRefused and isDisabled: 1 joined, 2 refused, 0 invitation
 * inactive. The checked field holds the row's selection and is also read from and written to JSON.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import com.google.gson.annotations.SerializedName;
import com.huawei.holosens.R;
import com.huawei.holosens.utils.ResUtils;

import java.io.Serializable;

public class UserItemBean extends OrgMultiEntity implements Serializable {
  @SerializedName("account")
  public String account;
  @SerializedName("checked")
  public boolean checked;
  @SerializedName("nickname")
  public String nickname;
  @SerializedName("user_id")
  public String userId;
  @SerializedName("user_org_id")
  public String userOrgId;
  @SerializedName("user_role")
  public int userRole;
  @SerializedName("user_status")
  public int userStatus;
  @SerializedName("user_org_level")
  public int orgLevel;

  public String getAccount() {
    return this.account;
  }

  @Override
  public int getItemType() {
    // The constant 2 marks member rows among the other OrgMultiEntity item types.
    return 2;
  }

  public String getNickname() {
    return this.nickname;
  }

  public String getUserId() {
    return this.userId;
  }

  public String getUserOrgId() {
    return this.userOrgId;
  }

  public int getUserRole() {
    return this.userRole;
  }

  public int getUserStatus() {
    return this.userStatus;
  }

  /**
   * Maps status 1, 2 and 0 to localized strings through ResUtils; any other code, for example 3,
   * gives the empty string.
   */
  public String getUserStatusText() {
    int status = this.userStatus;
    return status == 1 ? ResUtils.getString(R.string.joined) : (status == 2 ? ResUtils.getString(R.string.refuse_already) : (status == 0 ? ResUtils.getString(R.string.invite_inactive) : ""));
  }

  public boolean isChecked() {
    return this.checked;
  }

  public boolean isRefused() {
    return this.userStatus == 2;
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
  }

  /**
   * getUserName returns the same field as getNickname, and getRole returns the same field as
   * getUserRole.
   */
  public String getUserName() {
    return this.nickname;
  }

  /**
   * The account is the member's phone number.
   */
  public String getPhone() {
    return this.account;
  }

  public int getRole() {
    return this.userRole;
  }

  /**
   * A member who has not joined (invitation inactive or refused) cannot be managed yet.
   */
  public boolean isDisabled() {
    return this.userStatus != 1;
  }

  /**
   * The level of the member's organization, 0 the root.
   */
  public int getOrgLevel() {
    return this.orgLevel;
  }
}
