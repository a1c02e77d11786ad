package com.zalrilix.sdk.glms.SDK.glms_interface;

import com.zalrilix.sdk.glms.SDK.model.NoDisturbPeriodEntity;

import java.util.List;

import lombok.Getter;

/**
 * The "data" of api/user/get_common_status_new, read with Gson. Each *_flag is 1 when that part
 * changed and is sent.
 */
@Getter
public class GetCommStatusNewRspData {
    private int home_config_flag;
    private HomeprofileinfoEntity homeprofileinfo;
    private int roam_config_flag;
    private List<RoamprofileinfolistEntity> roamprofileinfolist;
    private int nrsinfo_update_flag;
    private NrsinfoEntity nrsinfo;
    private int country_config_version;
    private int userinfo_update_flag;
    private UserinfoEntity userinfo;
    private int serverinfo_update_flag;
    private ServernuminfoEntity servernuminfo;

    @Getter
    public static class HomeprofileinfoEntity {
        private String home_config_version;
        private String mcc;
        private String mnc;
        private String glms_loc;
        private String smc_loc;
    }

    @Getter
    public static class RoamprofileinfolistEntity {
        private String mcc;
        private String mnc;
        private String glms_loc;
        private String smc_loc;
    }

    @Getter
    public static class NrsinfoEntity {
        private String nrs_info_version;
        private String nrs_status;
        private String start_date;
        private String end_date;
        private String femto_ip;
        private String time_zone;
        private String no_disturb_mode;
        private NoDisturbPeriodEntity no_disturb_period;
    }

    @Getter
    public static class UserinfoEntity {
        private String head_portrait;
    }

    @Getter
    public static class ServernuminfoEntity {
        private String serverinfo_version;
        private List<CountryListEntity> country_list;

        @Getter
        public static class CountryListEntity {
            private String country_code;
            private String server_number;
        }
    }
}
