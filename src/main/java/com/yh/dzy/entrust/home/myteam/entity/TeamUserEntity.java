/*
 * One team member row for CityAdapter, with no setters. The nickname is what is displayed,
 * fullName is the string sorted and indexed on, and the logo and friend id are carried through
 * unchanged.
 */
package com.yh.dzy.entrust.home.myteam.entity;

import com.yh.dzy.entrust.home.myteam.widget.ContactItemInterface;

/**
 * @Function: 团队列表的一项：显示名、拼音（排序与索引用）、头像、好友 ID
 */
public class TeamUserEntity implements ContactItemInterface {
    private String nickName;
    private String fullName;
    private String userLogo;
    private String frdId;

    public TeamUserEntity(String nickName, String fullName, String userLogo, String frdId) {
        this.nickName = nickName;
        this.fullName = fullName;
        this.userLogo = userLogo;
        this.frdId = frdId;
    }

    @Override
    public String getItemForIndex() {
        // CityAdapter takes the first character of this value as the row's section letter.
        return fullName;
    }

    @Override
    public String getDisplayInfo() {
        return nickName;
    }

    @Override
    public String getFRD_ID() {
        return frdId;
    }

    @Override
    public String getUserLogo() {
        return userLogo;
    }

    public String getFullName() {
        return fullName;
    }

    public String getNickName() {
        return nickName;
    }
}
