/*
 * Callbacks a contact list screen receives for a failed load and for search matches.
 */
package app.account;

import com.norviza.clubprogram.entiy.ContactMemberData;

import java.util.List;

import app.view.BaseView;

public interface ContactListView extends BaseView {

    void onContactsError(String msg);

    void onSearchResults(List<ContactMemberData> searchedContactList);

}
