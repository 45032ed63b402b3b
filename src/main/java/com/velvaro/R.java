package com.velvaro;

public final class R {

    public static final class drawable {
        public static final int erbackbutton = 2131231029;
        public static final int erfavorite = 2131231030;
        public static final int erfavoriteon = 2131231031;
        public static final int ergenericbutton = 2131231032;
        public static final int ergif = 2131231033;
        public static final int erhistorybutton = 2131231034;
        public static final int ericonloading = 2131231036;
        public static final int ericonrounding = 2131231037;
        public static final int erinfo = 2131231038;
        public static final int erinfopage1 = 2131231039;
        public static final int erinfopage2 = 2131231040;
        public static final int erinfopage3 = 2131231041;
        public static final int erphoto = 2131231042;
        public static final int errescan = 2131231043;
        public static final int errescandisabled = 2131231044;
        public static final int errescanenabled = 2131231045;
        public static final int erswitchcamera = 2131231046;
        public static final int ertoolbarbackground = 2131231047;
        public static final int ertoolbarclose = 2131231048;
        public static final int ertoolbaropen = 2131231049;
        public static final int ertoolbarscale = 2131231050;
        public static final int ertorch = 2131231051;
        public static final int erzapbuttonsmall = 2131231052;

        private drawable() {
        }
    }

    public static final class id {
        public static final int LinearLayout1 = 2131361806;
        public static final int RelativeLayout1 = 2131361811;
        public static final int TextView01 = 2131361829;
        public static final int erActionBar = 2131362273;
        public static final int erAgeDatePicker = 2131362274;
        public static final int erArView = 2131362275;
        public static final int erBaseActivityFragment = 2131362276;
        public static final int erBaseActivityTitle = 2131362277;
        public static final int erCameraAccessDeniedText = 2131362278;
        public static final int erCountryButton = 2131362279;
        public static final int erFavorite = 2131362280;
        public static final int erFragmentContainer = 2131362281;
        public static final int erGif = 2131362282;
        public static final int erHistory = 2131362283;
        public static final int erHistoryFragmentPager = 2131362284;
        public static final int erHistoryFrameView = 2131362285;
        public static final int erHistoryIcon = 2131362286;
        public static final int erHistoryTitle = 2131362287;
        public static final int erHowToViewPager = 2131362288;
        public static final int erInfo = 2131362289;
        public static final int erLeftButton = 2131362290;
        public static final int erPermissionCancelButton = 2131362291;
        public static final int erPermissionDenied = 2131362292;
        public static final int erPermissionProgressBar = 2131362293;
        public static final int erPermissionRetryButton = 2131362294;
        public static final int erPermissionTrying = 2131362295;
        public static final int erPermissionsDetail = 2131362296;
        public static final int erPermissionsRelativeLayout = 2131362297;
        public static final int erPhoto = 2131362298;
        public static final int erRescan = 2131362299;
        public static final int erSaveButton = 2131362300;
        public static final int erSaveButtonLayout = 2131362301;
        public static final int erSaveLabel = 2131362302;
        public static final int erSaveProgress = 2131362303;
        public static final int erSaved = 2131362304;
        public static final int erShareButton = 2131362305;
        public static final int erShareChildView = 2131362306;
        public static final int erSharePleaseWait = 2131362307;
        public static final int erShareProgressBar = 2131362308;
        public static final int erShareProgressBarHolder = 2131362309;
        public static final int erShareProgressCircle = 2131362310;
        public static final int erShareRelative = 2131362311;
        public static final int erSwitchCamera = 2131362312;
        public static final int erToolbar = 2131362313;
        public static final int erToolbarClose = 2131362314;
        public static final int erToolbarOpen = 2131362315;
        public static final int erToolbarSeparator = 2131362316;
        public static final int erTorch = 2131362317;
        public static final int erVideoProgress = 2131362318;
        public static final int erVideoView = 2131362319;
        public static final int erZapButton = 2131362320;
        public static final int er_country_picker_listview = 2131362321;
        public static final int er_country_row_title = 2131362322;
        public static final int eragecheckscrollview = 2131362323;
        public static final int tab1 = 2131363069;
        public static final int textView1 = 2131363118;
        public static final int textView2 = 2131363119;
        public static final int textView3 = 2131363120;

        private id() {
        }
    }

    public static final class layout {
        public static final int eractivity = 2131558494;
        public static final int eragecheck = 2131558495;
        public static final int erbaseactivity = 2131558496;
        public static final int ercountrypicker = 2131558497;
        public static final int ercountryrow = 2131558498;
        public static final int erhistoryfragment = 2131558499;
        public static final int erhistorylistview = 2131558500;
        public static final int erhowtoview = 2131558501;
        public static final int erpermissionsactivity = 2131558502;
        public static final int ersavetodevice = 2131558503;
        public static final int erscenegraph = 2131558504;
        public static final int ersnapshot = 2131558505;
        public static final int ervideoview = 2131558506;

        private layout() {
        }
    }

    public static final class string {
        public static final int erAgeCheck = 2131886937;
        public static final int erAgeCheckFailMessage = 2131886938;
        public static final int erAgeCheckFailTitle = 2131886939;
        public static final int erAudioPermissionDetail = 2131886940;
        public static final int erAudioPermissionRequired = 2131886941;
        public static final int erBoringLegalBit = 2131886942;
        public static final int erCameraPermissionDetail = 2131886943;
        public static final int erCameraPermissionRequired = 2131886944;
        public static final int erCancel = 2131886945;
        public static final int erCountry = 2131886946;
        public static final int erDateOfBirth = 2131886947;
        public static final int erDevicePermissionsFail = 2131886948;
        public static final int erDownloadingLabel = 2131886949;
        public static final int erExternalStoragePermissionDetail = 2131886950;
        public static final int erExternalStoragePermissionRequired = 2131886951;
        public static final int erFileNotSupported = 2131886952;
        public static final int erFreeSpaceRequest = 2131886953;
        public static final int erInvalidURL = 2131886954;
        public static final int erLegalText = 2131886955;
        public static final int erMediaSaved = 2131886956;
        public static final int erNonUS = 2131886957;
        public static final int erNotSet = 2131886958;
        public static final int erOK = 2131886959;
        public static final int erOver13 = 2131886960;
        public static final int erOver15 = 2131886961;
        public static final int erOver16 = 2131886962;
        public static final int erOver18 = 2131886963;
        public static final int erOver21 = 2131886964;
        public static final int erPhotoInGallery = 2131886965;
        public static final int erPleaseCheckWifi = 2131886966;
        public static final int erRetry = 2131886967;
        public static final int erSaveButton = 2131886968;
        public static final int erSavedLabel = 2131886969;
        public static final int erSaving = 2131886970;
        public static final int erShareButton = 2131886971;
        public static final int erShareGifUsing = 2131886972;
        public static final int erShareImageUsing = 2131886973;
        public static final int erUS = 2131886974;
        public static final int erUnableToDownload = 2131886975;
        public static final int erUnableToSave = 2131886976;
        public static final int erUnder13 = 2131886977;
        public static final int erUnsupportedFile = 2131886978;
        public static final int erValueNotURL = 2131886979;

        private string() {
        }
    }

    public static final class xml {
        public static final int provider_paths = 2132082690;

        private xml() {
        }
    }

    private R() {
    }
}
