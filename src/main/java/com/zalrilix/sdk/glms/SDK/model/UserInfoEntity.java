/*
 * Nests a PersonalInfoEntity and a list of ShipmentInfoEntity in one user record, which DataEntity
 * holds as user_info. The accessors store and return these references unchanged.
 */
package com.zalrilix.sdk.glms.SDK.model;

import java.util.List;

public class UserInfoEntity {

    private PersonalInfoEntity personal_info;
    private List<ShipmentInfoEntity> shipment_info;


    @Override
    public String toString() {
        // Both parts start as empty text, so with both null the output is
        // UserInfoEntity{personal_info=, shipment_info=}.
        String personal_info_str = "";
        String shipment_info_str = "";
        if(personal_info != null) {
            personal_info_str = personal_info.toString();
        }
        if(shipment_info != null) {
            // List.toString prints each element through its own toString inside brackets, for
            // example [a, b].
            shipment_info_str = shipment_info.toString();
        }
        return "UserInfoEntity{" +
                "personal_info=" + personal_info_str +
                ", shipment_info=" + shipment_info_str +
                '}';
    }

    public void setPersonal_info(PersonalInfoEntity personal_info) {
        this.personal_info = personal_info;
    }

    public void setShipment_info(List<ShipmentInfoEntity> shipment_info) {
        this.shipment_info = shipment_info;
    }

    public PersonalInfoEntity getPersonal_info() {
        return personal_info;
    }

    public List<ShipmentInfoEntity> getShipment_info() {
        return shipment_info;
    }
}
