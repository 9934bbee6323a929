package com.selrovik.tsssmartpos;

public final class R {
    private R() {}
    
    public static final class array {
        private array() {}
        
        public static final int array_cat = 2130903040;
        
        public static final int array_paymenttype = 2130903041;
        
        public static final int array_printer_type = 2130903042;
        
        public static final int array_printsize = 2130903043;
        
        public static final int array_report_type = 2130903044;
        
        public static final int array_time = 2130903045;
        
        public static final int array_users = 2130903046;
        
        public static final int device_Type = 2130903047;
        
        public static final int feed_lines = 2130903048;
        
        public static final int finger_cmd = 2130903049;
        
        public static final int finger_param = 2130903050;
        
        public static final int history_day = 2130903051;
        
        public static final int history_day_month_year = 2130903052;
        
        public static final int lcd_Type = 2130903053;
        
        public static final int lcd_size = 2130903054;
        
        public static final int printer_Type = 2130903055;
        
        public static final int printer_thirdpara = 2130903056;
        
        public static final int printer_virtual = 2130903057;
        
        public static final int report_days = 2130903058;
        
        public static final int str_user_types = 2130903059;
        
        public static final int sys_lang = 2130903060;
        
        public static final int uart_baudrate = 2130903061;
        
        public static final int uart_parity = 2130903062;
        
        public static final int uart_size = 2130903063;
        
        public static final int uart_stop = 2130903064;
    }
    
    public static final class color {
        private color() {}
        
        public static final int black = 2131099681;
        
        public static final int black_dence = 2131099682;
        
        public static final int black_dence2 = 2131099683;
        
        public static final int blueback = 2131099684;
        
        public static final int customcolorprimaray = 2131099713;
        
        public static final int customcolorprimarayBlueDark = 2131099714;
        
        public static final int customcolorprimarayBluelite = 2131099715;
        
        public static final int cyacn = 2131099716;
        
        public static final int darkgray = 2131099717;
        
        public static final int grayeshwhite = 2131099764;
        
        public static final int green = 2131099765;
        
        public static final int litegray = 2131099768;
        
        public static final int litegreen = 2131099769;
        
        public static final int litewhite = 2131099770;
        
        public static final int orangedark = 2131100246;
        
        public static final int orangelite = 2131100247;
        
        public static final int orangemedium = 2131100248;
        
        public static final int purple_200 = 2131100257;
        
        public static final int purple_500 = 2131100258;
        
        public static final int purple_700 = 2131100259;
        
        public static final int redish = 2131100261;
        
        public static final int teal_200 = 2131100274;
        
        public static final int teal_700 = 2131100275;
        
        public static final int white = 2131100281;
        
        public static final int whiteLow = 2131100282;
        
        public static final int yellowish = 2131100283;
    }
    
    public static final class dimen {
        private dimen() {}
        
        public static final int back_height = 2131165267;
        
        public static final int back_width = 2131165268;
        
        public static final int btn_height_large = 2131165271;
        
        public static final int btn_height_large_x = 2131165272;
        
        public static final int btn_height_normal = 2131165273;
        
        public static final int btn_height_small = 2131165274;
        
        public static final int dp_12 = 2131165338;
        
        public static final int dp_20 = 2131165339;
        
        public static final int dp_6 = 2131165340;
        
        public static final int flag_height_large_x = 2131165344;
        
        public static final int home_step2_devicelist_width = 2131165352;
        
        public static final int margin_big = 2131165515;
        
        public static final int margin_large = 2131165516;
        
        public static final int margin_large_x = 2131165517;
        
        public static final int margin_normal = 2131165518;
        
        public static final int margin_small = 2131165519;
        
        public static final int margin_small_x = 2131165520;
        
        public static final int margin_small_xx = 2131165521;
        
        public static final int note_flag = 2131165756;
        
        public static final int note_pic = 2131165757;
        
        public static final int note_pic_width = 2131165758;
        
        public static final int note_text_switch_height = 2131165759;
        
        public static final int note_text_switch_width = 2131165760;
        
        public static final int padding_big = 2131165776;
        
        public static final int padding_large = 2131165777;
        
        public static final int padding_large_x = 2131165778;
        
        public static final int padding_normal = 2131165779;
        
        public static final int padding_small = 2131165780;
        
        public static final int padding_small_x = 2131165781;
        
        public static final int padding_small_xx = 2131165782;
        
        public static final int print_desty_spinner_width = 2131165783;
        
        public static final int print_device_connect_set_width = 2131165784;
        
        public static final int print_preview_image_height = 2131165785;
        
        public static final int print_preview_widget_height = 2131165786;
        
        public static final int print_preview_widget_width = 2131165787;
        
        public static final int prn_width = 2131165788;
        
        public static final int set_btn_width = 2131165789;
        
        public static final int set_communication_right_widget_height = 2131165790;
        
        public static final int set_communication_right_widget_width = 2131165791;
        
        public static final int set_head_tail_et_width = 2131165792;
        
        public static final int set_head_tail_ll_width = 2131165793;
        
        public static final int set_print_spinner_width = 2131165794;
        
        public static final int set_spinner_width = 2131165795;
        
        public static final int set_voice_seekbar_width = 2131165796;
        
        public static final int set_warning_spinner_width = 2131165797;
        
        public static final int text_size_big = 2131165811;
        
        public static final int text_size_large = 2131165812;
        
        public static final int text_size_large_x = 2131165813;
        
        public static final int text_size_large_xx = 2131165814;
        
        public static final int text_size_normal = 2131165815;
        
        public static final int text_size_small = 2131165816;
        
        public static final int text_size_small_x = 2131165817;
    }
    
    public static final class drawable {
        private drawable() {}
        
        public static final int background_gradient = 2131230808;
        
        public static final int blue = 2131230809;
        
        public static final int breakfasto = 2131230810;
        
        public static final int card_style = 2131230819;
        
        public static final int cashier_back_gradient = 2131230820;
        
        public static final int circleimage = 2131230821;
        
        public static final int const_bottomcorners = 2131230841;
        
        public static final int const_topcorners = 2131230842;
        
        public static final int corner_view = 2131230843;
        
        public static final int coupon = 2131230844;
        
        public static final int down_corner_view = 2131230850;
        
        public static final int dr_style_green = 2131230851;
        
        public static final int emptyimg = 2131230852;
        
        public static final int fab_background = 2131230853;
        
        public static final int history = 2131230856;
        
        public static final int ic_add = 2131230857;
        
        public static final int ic_back = 2131230858;
        
        public static final int ic_barcode = 2131230859;
        
        public static final int ic_copy = 2131230865;
        
        public static final int ic_del = 2131230866;
        
        public static final int ic_delete = 2131230867;
        
        public static final int ic_edit = 2131230868;
        
        public static final int ic_image_for_product = 2131230869;
        
        public static final int ic_launcher_background = 2131230871;
        
        public static final int ic_launcher_foreground = 2131230872;
        
        public static final int ic_logout = 2131230873;
        
        public static final int ic_main = 2131230877;
        
        public static final int ic_menu = 2131230878;
        
        public static final int ic_minus = 2131230879;
        
        public static final int ic_person = 2131230884;
        
        public static final int ic_plus = 2131230885;
        
        public static final int ic_print = 2131230886;
        
        public static final int ic_refresh = 2131230887;
        
        public static final int ic_requests = 2131230888;
        
        public static final int ic_search = 2131230889;
        
        public static final int ic_whatsapp = 2131230890;
        
        public static final int notification_style = 2131230928;
        
        public static final int orderpos = 2131230933;
        
        public static final int pos = 2131230934;
        
        public static final int products = 2131230935;
        
        public static final int report = 2131230936;
        
        public static final int round_corners = 2131230937;
        
        public static final int search_style = 2131230938;
        
        public static final int select_image = 2131230939;
        
        public static final int user = 2131230944;
        
        public static final int voucher = 2131230945;
    }
    
    public static final class id {
        private id() {}
        
        public static final int addCateInv = 2131296327;
        
        public static final int addProductInv = 2131296328;
        
        public static final int addUserAct = 2131296329;
        
        public static final int allProducts = 2131296335;
        
        public static final int billHistory = 2131296354;
        
        public static final int bluetoothSettings = 2131296356;
        
        public static final int brnCancelAddCat = 2131296364;
        
        public static final int btnAddItemsIventory = 2131296370;
        
        public static final int btnAddUploadImage = 2131296371;
        
        public static final int btnAddUser = 2131296372;
        
        public static final int btnAddUserCancel = 2131296373;
        
        public static final int btnAdpOnwerSave = 2131296374;
        
        public static final int btnAdpReqSubmit = 2131296375;
        
        public static final int btnAllHoldedOrders = 2131296376;
        
        public static final int btnBottomSheetClose = 2131296377;
        
        public static final int btnCancelAddProd = 2131296378;
        
        public static final int btnCancelItemsAddIInventory = 2131296379;
        
        public static final int btnCancelOrder = 2131296380;
        
        public static final int btnChangePassword = 2131296381;
        
        public static final int btnChangePasswordCancel = 2131296382;
        
        public static final int btnClearAllRecords = 2131296383;
        
        public static final int btnClearRecSub = 2131296384;
        
        public static final int btnCloseDialogProdHist = 2131296385;
        
        public static final int btnCloseHoldDialog = 2131296386;
        
        public static final int btnConfirmToHold = 2131296387;
        
        public static final int btnDateFrom = 2131296388;
        
        public static final int btnDateFromSub = 2131296389;
        
        public static final int btnDateTo = 2131296390;
        
        public static final int btnDateToSub = 2131296391;
        
        public static final int btnDialog = 2131296392;
        
        public static final int btnDialogCancel = 2131296393;
        
        public static final int btnDialogDelCancal = 2131296394;
        
        public static final int btnDialogDelDelete = 2131296395;
        
        public static final int btnDialogHoldCancal = 2131296396;
        
        public static final int btnEmailClose = 2131296397;
        
        public static final int btnEmailSend = 2131296398;
        
        public static final int btnExport = 2131296399;
        
        public static final int btnExportSub = 2131296400;
        
        public static final int btnFilter = 2131296401;
        
        public static final int btnFinishOnSave = 2131296402;
        
        public static final int btnForgetPass = 2131296403;
        
        public static final int btnHoldOrder = 2131296404;
        
        public static final int btnHoldPrint = 2131296405;
        
        public static final int btnHoldUpdate = 2131296406;
        
        public static final int btnLogin = 2131296407;
        
        public static final int btnLogout = 2131296408;
        
        public static final int btnLogoutManager = 2131296409;
        
        public static final int btnOwnReqAccept = 2131296410;
        
        public static final int btnOwnReqDelete = 2131296411;
        
        public static final int btnPay = 2131296412;
        
        public static final int btnPrintDialogProdHist = 2131296413;
        
        public static final int btnPrintFormat = 2131296414;
        
        public static final int btnPrintOnSave = 2131296415;
        
        public static final int btnProdSubReport = 2131296416;
        
        public static final int btnProfile = 2131296417;
        
        public static final int btnProfileName = 2131296418;
        
        public static final int btnReportProductHis = 2131296419;
        
        public static final int btnSaveAddCat = 2131296420;
        
        public static final int btnSearchDatetoDate = 2131296421;
        
        public static final int btnSearchDatetoDateSub = 2131296422;
        
        public static final int btnSettings = 2131296423;
        
        public static final int btnSlipCancel = 2131296424;
        
        public static final int btnSlipSave = 2131296425;
        
        public static final int btnSncyPin = 2131296426;
        
        public static final int btnSyncCancel = 2131296427;
        
        public static final int btnTestAddPro = 2131296428;
        
        public static final int btnTestSendMail = 2131296429;
        
        public static final int btnUCancel = 2131296430;
        
        public static final int btnUUpdate = 2131296431;
        
        public static final int btnUploadAddCat = 2131296432;
        
        public static final int btnVerifyEmail = 2131296433;
        
        public static final int button = 2131296434;
        
        public static final int button2 = 2131296435;
        
        public static final int button3 = 2131296436;
        
        public static final int button4 = 2131296437;
        
        public static final int cardView = 2131296442;
        
        public static final int cardviewConstTable = 2131296443;
        
        public static final int cardviewConstTable2 = 2131296444;
        
        public static final int cashiarMainPOS = 2131296446;
        
        public static final int changePassword = 2131296455;
        
        public static final int checkBoxTwicePrint = 2131296456;
        
        public static final int constAdpSub = 2131296474;
        
        public static final int constCashierSubtotal = 2131296475;
        
        public static final int constCashierSubtotalView = 2131296476;
        
        public static final int constCashierTotal = 2131296477;
        
        public static final int constCategoryAllProd = 2131296478;
        
        public static final int constDailyReport = 2131296479;
        
        public static final int constForgetPass = 2131296480;
        
        public static final int constHistoryHome = 2131296481;
        
        public static final int constHold = 2131296482;
        
        public static final int constHoldButtons = 2131296483;
        
        public static final int constInventory = 2131296484;
        
        public static final int constInventoryManager = 2131296485;
        
        public static final int constNotiItemCount = 2131296486;
        
        public static final int constNotification1 = 2131296487;
        
        public static final int constPOSHome = 2131296488;
        
        public static final int constProdAdp = 2131296489;
        
        public static final int constProductVarient = 2131296490;
        
        public static final int constRecentReport = 2131296491;
        
        public static final int constReportHome = 2131296492;
        
        public static final int constRequestsOwnerPage = 2131296493;
        
        public static final int constSearchCashier = 2131296494;
        
        public static final int constSubscripFour = 2131296495;
        
        public static final int constSubscripOne = 2131296496;
        
        public static final int constSubscripThree = 2131296497;
        
        public static final int constSubscripTwo = 2131296498;
        
        public static final int constTimeSet = 2131296499;
        
        public static final int constUSB = 2131296500;
        
        public static final int constUserHome = 2131296501;
        
        public static final int const_cashier_cat = 2131296502;
        
        public static final int constraintLayout = 2131296504;
        
        public static final int constraintLayout10 = 2131296505;
        
        public static final int constraintLayout11 = 2131296506;
        
        public static final int constraintLayout12 = 2131296507;
        
        public static final int constraintLayout13 = 2131296508;
        
        public static final int constraintLayout13b = 2131296509;
        
        public static final int constraintLayout14 = 2131296510;
        
        public static final int constraintLayout15 = 2131296511;
        
        public static final int constraintLayout16 = 2131296512;
        
        public static final int constraintLayout17 = 2131296513;
        
        public static final int constraintLayout18 = 2131296514;
        
        public static final int constraintLayout19 = 2131296515;
        
        public static final int constraintLayout2 = 2131296516;
        
        public static final int constraintLayout20 = 2131296517;
        
        public static final int constraintLayout3 = 2131296518;
        
        public static final int constraintLayout4 = 2131296519;
        
        public static final int constraintLayout5 = 2131296520;
        
        public static final int constraintLayout6 = 2131296521;
        
        public static final int constraintLayout7 = 2131296522;
        
        public static final int constraintLayout8 = 2131296523;
        
        public static final int constraintLayout9 = 2131296524;
        
        public static final int etAddCatName = 2131296581;
        
        public static final int etAddName = 2131296582;
        
        public static final int etAddProdBarCode = 2131296583;
        
        public static final int etAddUserAddress = 2131296584;
        
        public static final int etAddUserContact = 2131296585;
        
        public static final int etAddUserName = 2131296586;
        
        public static final int etAddUserNameName = 2131296587;
        
        public static final int etAddUserPassword = 2131296588;
        
        public static final int etAddprice = 2131296589;
        
        public static final int etAdpOnwerDeviceId = 2131296590;
        
        public static final int etAdpReqContact = 2131296591;
        
        public static final int etAdpReqDeviceName = 2131296592;
        
        public static final int etAdpReqEmail = 2131296593;
        
        public static final int etAdpReqName = 2131296594;
        
        public static final int etCashierGetQuantity = 2131296595;
        
        public static final int etChangeNewPass = 2131296596;
        
        public static final int etChangeOldPass = 2131296597;
        
        public static final int etChangeUsername = 2131296598;
        
        public static final int etDialogDelDesc = 2131296599;
        
        public static final int etDialogHoldOrd = 2131296600;
        
        public static final int etDialogName = 2131296601;
        
        public static final int etDialogNumber1 = 2131296602;
        
        public static final int etDiscount = 2131296603;
        
        public static final int etEmailMail = 2131296604;
        
        public static final int etEmailVerification = 2131296605;
        
        public static final int etForgetPass = 2131296606;
        
        public static final int etItemsCountAdditems = 2131296607;
        
        public static final int etLoginPassword = 2131296608;
        
        public static final int etLoginUsername = 2131296609;
        
        public static final int etPrintFontSize = 2131296610;
        
        public static final int etRemGivenAmount = 2131296611;
        
        public static final int etSlipAddress = 2131296612;
        
        public static final int etSlipContact = 2131296613;
        
        public static final int etSlipName = 2131296614;
        
        public static final int etSncyPin = 2131296615;
        
        public static final int etSyncTime = 2131296616;
        
        public static final int etUAddress = 2131296617;
        
        public static final int etUPass = 2131296618;
        
        public static final int etUPhone = 2131296619;
        
        public static final int etUUser = 2131296620;
        
        public static final int fabAddCatogory = 2131296624;
        
        public static final int fabAddProduct = 2131296625;
        
        public static final int fabAddUSer = 2131296626;
        
        public static final int fabBottonSheetDisplay = 2131296627;
        
        public static final int forgetPassword = 2131296642;
        
        public static final int idLogin = 2131296664;
        
        public static final int imageView = 2131296669;
        
        public static final int imageView2 = 2131296670;
        
        public static final int imageView3 = 2131296671;
        
        public static final int imageView4 = 2131296672;
        
        public static final int imageViewSurface = 2131296673;
        
        public static final int ivAddCatImage = 2131296681;
        
        public static final int ivAddProdBarCode = 2131296682;
        
        public static final int ivAddProdImage = 2131296683;
        
        public static final int ivAdpCashierCatImage = 2131296684;
        
        public static final int ivAdpCashierCatImage2 = 2131296685;
        
        public static final int ivAdpCatimage = 2131296686;
        
        public static final int ivAdpHoldDel = 2131296687;
        
        public static final int ivAdpOnwerClose = 2131296688;
        
        public static final int ivAdpProdImageAddInv = 2131296689;
        
        public static final int ivAdpProductAllProdDelete = 2131296690;
        
        public static final int ivAdpProductAllProdEdit = 2131296691;
        
        public static final int ivAdpProductCashImage = 2131296692;
        
        public static final int ivAdpReqClose = 2131296693;
        
        public static final int ivBackCashier = 2131296694;
        
        public static final int ivBillDelete = 2131296695;
        
        public static final int ivCashierBarCodeScanIcon = 2131296696;
        
        public static final int ivChangeCamera = 2131296697;
        
        public static final int ivCloseDialog = 2131296698;
        
        public static final int ivCopySet = 2131296699;
        
        public static final int ivDeleteAnItem = 2131296700;
        
        public static final int ivDeleteReportSale = 2131296701;
        
        public static final int ivEditDeviceMang = 2131296702;
        
        public static final int ivHome1 = 2131296703;
        
        public static final int ivHome2 = 2131296704;
        
        public static final int ivHome3 = 2131296705;
        
        public static final int ivHome4 = 2131296706;
        
        public static final int ivHome6 = 2131296707;
        
        public static final int ivLogoutDeviceMang = 2131296708;
        
        public static final int ivLogoutOwner = 2131296709;
        
        public static final int ivLogoutSubscriber = 2131296710;
        
        public static final int ivMinus = 2131296711;
        
        public static final int ivMinusAddInventory = 2131296712;
        
        public static final int ivPackLogout = 2131296713;
        
        public static final int ivPlus = 2131296714;
        
        public static final int ivPlusAddInventory = 2131296715;
        
        public static final int ivPrintAllProducts = 2131296716;
        
        public static final int ivRemoveImageProfile = 2131296717;
        
        public static final int ivRepSubInv = 2131296718;
        
        public static final int ivSearchCashierImg = 2131296719;
        
        public static final int ivSettingsDeviceID = 2131296720;
        
        public static final int ivSlipImage = 2131296721;
        
        public static final int ivSubscriptionDelete = 2131296722;
        
        public static final int ivSyncInvFB = 2131296723;
        
        public static final int ivTestAddImg = 2131296724;
        
        public static final int ivUserDelete = 2131296725;
        
        public static final int ivUserEdit = 2131296726;
        
        public static final int ivWhatsappSlip = 2131296727;
        
        public static final int layout_prn1 = 2131296732;
        
        public static final int layout_prn2 = 2131296733;
        
        public static final int mainHome = 2131296743;
        
        public static final int menu_export_inventory = 2131296767;
        
        public static final int ownerSubscription = 2131296826;
        
        public static final int ownerSubscriptionRequst = 2131296827;
        
        public static final int pieChart = 2131296839;
        
        public static final int prn_btn_close = 2131296843;
        
        public static final int prn_btn_feed = 2131296844;
        
        public static final int prn_btn_open = 2131296845;
        
        public static final int prn_btn_printbarcode = 2131296846;
        
        public static final int prn_btn_printbmp = 2131296847;
        
        public static final int prn_btn_printesc = 2131296848;
        
        public static final int prn_btn_select = 2131296849;
        
        public static final int prn_sp_type = 2131296850;
        
        public static final int prn_tv_status = 2131296851;
        
        public static final int profileActivity = 2131296852;
        
        public static final int progressBarSaving = 2131296853;
        
        public static final int radioButtonNo = 2131296857;
        
        public static final int radioButtonYes = 2131296858;
        
        public static final int radioGroup = 2131296859;
        
        public static final int radioGroup2 = 2131296860;
        
        public static final int rbCashPOS = 2131296862;
        
        public static final int rbCreditPOS = 2131296863;
        
        public static final int rbSizeThree = 2131296864;
        
        public static final int rbSizeTwo = 2131296865;
        
        public static final int rdbtnEmail = 2131296866;
        
        public static final int rdbtnTextMessage = 2131296867;
        
        public static final int recyclerBilling = 2131296869;
        
        public static final int recyclerCashierHomeBilling = 2131296870;
        
        public static final int recyclerCashierHomeCat = 2131296871;
        
        public static final int recyclerCustomer = 2131296872;
        
        public static final int recyclerDialogProdHistory = 2131296873;
        
        public static final int recyclerHoldView = 2131296874;
        
        public static final int recyclerOwnerRequests = 2131296875;
        
        public static final int recyclerReport = 2131296876;
        
        public static final int recyclerReportsSub = 2131296877;
        
        public static final int recyclerSubScriberDashboard = 2131296878;
        
        public static final int recyclerSubscriptionMain = 2131296879;
        
        public static final int recyclerTable = 2131296880;
        
        public static final int recyclerUserView = 2131296881;
        
        public static final int reportActivity = 2131296882;
        
        public static final int reportActivitySub = 2131296883;
        
        public static final int rvCategoriesAll = 2131296891;
        
        public static final int rvProductsAll = 2131296892;
        
        public static final int rvSubInventoryCategories = 2131296893;
        
        public static final int rvSubInventoryProducts = 2131296894;
        
        public static final int scanner_view = 2131296899;
        
        public static final int scrollView2 = 2131296905;
        
        public static final int searchCashierHome = 2131296907;
        
        public static final int searchCategoryInventory = 2131296908;
        
        public static final int searchProductsInventory = 2131296909;
        
        public static final int spAddCat = 2131296938;
        
        public static final int spPrinterModel = 2131296939;
        
        public static final int spPrinterSettings = 2131296940;
        
        public static final int spPrinterUSBDevices = 2131296941;
        
        public static final int spRepCashType = 2131296942;
        
        public static final int spRepCategories = 2131296943;
        
        public static final int spRepReportType = 2131296944;
        
        public static final int spRepTimeFrom = 2131296945;
        
        public static final int spRepTimeTo = 2131296946;
        
        public static final int spRepUsers = 2131296947;
        
        public static final int spinner = 2131296950;
        
        public static final int spinner2 = 2131296951;
        
        public static final int spinner3 = 2131296952;
        
        public static final int spinnerReportDate = 2131296953;
        
        public static final int spinnerReportDateSub = 2131296954;
        
        public static final int splashScreen = 2131296955;
        
        public static final int surfaceView = 2131296977;
        
        public static final int switch1 = 2131296978;
        
        public static final int switchEmailSettings = 2131296979;
        
        public static final int switchSendReport = 2131296980;
        
        public static final int switchSyncOwner = 2131296981;
        
        public static final int switchUserDiscount = 2131296982;
        
        public static final int textView = 2131297008;
        
        public static final int textView10 = 2131297009;
        
        public static final int textView100 = 2131297010;
        
        public static final int textView100a = 2131297011;
        
        public static final int textView101 = 2131297012;
        
        public static final int textView102 = 2131297013;
        
        public static final int textView103 = 2131297014;
        
        public static final int textView103a = 2131297015;
        
        public static final int textView104 = 2131297016;
        
        public static final int textView105 = 2131297017;
        
        public static final int textView106 = 2131297018;
        
        public static final int textView107 = 2131297019;
        
        public static final int textView108 = 2131297020;
        
        public static final int textView109 = 2131297021;
        
        public static final int textView11 = 2131297022;
        
        public static final int textView110 = 2131297023;
        
        public static final int textView111 = 2131297024;
        
        public static final int textView112 = 2131297025;
        
        public static final int textView113 = 2131297026;
        
        public static final int textView114 = 2131297027;
        
        public static final int textView115 = 2131297028;
        
        public static final int textView116 = 2131297029;
        
        public static final int textView117 = 2131297030;
        
        public static final int textView118 = 2131297031;
        
        public static final int textView119 = 2131297032;
        
        public static final int textView12 = 2131297033;
        
        public static final int textView120 = 2131297034;
        
        public static final int textView121 = 2131297035;
        
        public static final int textView122 = 2131297036;
        
        public static final int textView123 = 2131297037;
        
        public static final int textView124 = 2131297038;
        
        public static final int textView125 = 2131297039;
        
        public static final int textView126 = 2131297040;
        
        public static final int textView127 = 2131297041;
        
        public static final int textView128 = 2131297042;
        
        public static final int textView129 = 2131297043;
        
        public static final int textView13 = 2131297044;
        
        public static final int textView130 = 2131297045;
        
        public static final int textView131 = 2131297046;
        
        public static final int textView132 = 2131297047;
        
        public static final int textView133 = 2131297048;
        
        public static final int textView134 = 2131297049;
        
        public static final int textView135 = 2131297050;
        
        public static final int textView136 = 2131297051;
        
        public static final int textView137 = 2131297052;
        
        public static final int textView138 = 2131297053;
        
        public static final int textView139 = 2131297054;
        
        public static final int textView14 = 2131297055;
        
        public static final int textView140 = 2131297056;
        
        public static final int textView142 = 2131297057;
        
        public static final int textView144 = 2131297058;
        
        public static final int textView148 = 2131297059;
        
        public static final int textView149 = 2131297060;
        
        public static final int textView15 = 2131297061;
        
        public static final int textView16 = 2131297062;
        
        public static final int textView17 = 2131297063;
        
        public static final int textView18 = 2131297064;
        
        public static final int textView19 = 2131297065;
        
        public static final int textView2 = 2131297066;
        
        public static final int textView20 = 2131297067;
        
        public static final int textView21 = 2131297068;
        
        public static final int textView22 = 2131297069;
        
        public static final int textView23 = 2131297070;
        
        public static final int textView24 = 2131297071;
        
        public static final int textView25 = 2131297072;
        
        public static final int textView26 = 2131297073;
        
        public static final int textView27 = 2131297074;
        
        public static final int textView28 = 2131297075;
        
        public static final int textView29 = 2131297076;
        
        public static final int textView3 = 2131297077;
        
        public static final int textView30 = 2131297078;
        
        public static final int textView31 = 2131297079;
        
        public static final int textView32 = 2131297080;
        
        public static final int textView33 = 2131297081;
        
        public static final int textView34 = 2131297082;
        
        public static final int textView35 = 2131297083;
        
        public static final int textView36 = 2131297084;
        
        public static final int textView37 = 2131297085;
        
        public static final int textView38 = 2131297086;
        
        public static final int textView39 = 2131297087;
        
        public static final int textView4 = 2131297088;
        
        public static final int textView40 = 2131297089;
        
        public static final int textView41 = 2131297090;
        
        public static final int textView42 = 2131297091;
        
        public static final int textView43 = 2131297092;
        
        public static final int textView43Sub = 2131297093;
        
        public static final int textView44 = 2131297094;
        
        public static final int textView45 = 2131297095;
        
        public static final int textView46 = 2131297096;
        
        public static final int textView46Sub = 2131297097;
        
        public static final int textView47 = 2131297098;
        
        public static final int textView47Sub = 2131297099;
        
        public static final int textView48 = 2131297100;
        
        public static final int textView49 = 2131297101;
        
        public static final int textView5 = 2131297102;
        
        public static final int textView50 = 2131297103;
        
        public static final int textView51 = 2131297104;
        
        public static final int textView52 = 2131297105;
        
        public static final int textView53 = 2131297106;
        
        public static final int textView54 = 2131297107;
        
        public static final int textView55 = 2131297108;
        
        public static final int textView56 = 2131297109;
        
        public static final int textView57 = 2131297110;
        
        public static final int textView58 = 2131297111;
        
        public static final int textView59 = 2131297112;
        
        public static final int textView6 = 2131297113;
        
        public static final int textView60 = 2131297114;
        
        public static final int textView61 = 2131297115;
        
        public static final int textView62 = 2131297116;
        
        public static final int textView63 = 2131297117;
        
        public static final int textView64 = 2131297118;
        
        public static final int textView65 = 2131297119;
        
        public static final int textView66 = 2131297120;
        
        public static final int textView67 = 2131297121;
        
        public static final int textView68 = 2131297122;
        
        public static final int textView69 = 2131297123;
        
        public static final int textView7 = 2131297124;
        
        public static final int textView70 = 2131297125;
        
        public static final int textView71 = 2131297126;
        
        public static final int textView72 = 2131297127;
        
        public static final int textView73 = 2131297128;
        
        public static final int textView74 = 2131297129;
        
        public static final int textView75 = 2131297130;
        
        public static final int textView76 = 2131297131;
        
        public static final int textView77 = 2131297132;
        
        public static final int textView78 = 2131297133;
        
        public static final int textView79 = 2131297134;
        
        public static final int textView8 = 2131297135;
        
        public static final int textView80 = 2131297136;
        
        public static final int textView81 = 2131297137;
        
        public static final int textView82 = 2131297138;
        
        public static final int textView83 = 2131297139;
        
        public static final int textView84 = 2131297140;
        
        public static final int textView85 = 2131297141;
        
        public static final int textView86 = 2131297142;
        
        public static final int textView87 = 2131297143;
        
        public static final int textView88 = 2131297144;
        
        public static final int textView89 = 2131297145;
        
        public static final int textView9 = 2131297146;
        
        public static final int textView90 = 2131297147;
        
        public static final int textView91 = 2131297148;
        
        public static final int textView92 = 2131297149;
        
        public static final int textView93 = 2131297150;
        
        public static final int textView94 = 2131297151;
        
        public static final int textView95 = 2131297152;
        
        public static final int textView96 = 2131297153;
        
        public static final int textView97 = 2131297154;
        
        public static final int textView98 = 2131297155;
        
        public static final int textView99 = 2131297156;
        
        public static final int tvAdpBillName = 2131297184;
        
        public static final int tvAdpBillPrice = 2131297185;
        
        public static final int tvAdpBillQuantity = 2131297186;
        
        public static final int tvAdpCashierCatName = 2131297187;
        
        public static final int tvAdpCashierCatName2 = 2131297188;
        
        public static final int tvAdpCatName = 2131297189;
        
        public static final int tvAdpCatNameCato = 2131297190;
        
        public static final int tvAdpCatprice = 2131297191;
        
        public static final int tvAdpCountProdLabel = 2131297192;
        
        public static final int tvAdpCountProducts = 2131297193;
        
        public static final int tvAdpHisContact = 2131297194;
        
        public static final int tvAdpHisDate = 2131297195;
        
        public static final int tvAdpHisDiscount = 2131297196;
        
        public static final int tvAdpHisName = 2131297197;
        
        public static final int tvAdpHisPrint = 2131297198;
        
        public static final int tvAdpHisSubtotal = 2131297199;
        
        public static final int tvAdpHisTime = 2131297200;
        
        public static final int tvAdpHisTotal = 2131297201;
        
        public static final int tvAdpHisType = 2131297202;
        
        public static final int tvAdpHoldTitle = 2131297203;
        
        public static final int tvAdpProdHistRep1 = 2131297204;
        
        public static final int tvAdpProdHistRep3 = 2131297205;
        
        public static final int tvAdpProdHistRep4 = 2131297206;
        
        public static final int tvAdpProductCashName = 2131297207;
        
        public static final int tvAdpProductCashPrice = 2131297208;
        
        public static final int tvAdpReportDate = 2131297209;
        
        public static final int tvAdpReportDis = 2131297210;
        
        public static final int tvAdpReportName = 2131297211;
        
        public static final int tvAdpReportSub = 2131297212;
        
        public static final int tvAdpReportTotal = 2131297213;
        
        public static final int tvAdpReqDeviceId = 2131297214;
        
        public static final int tvAdpReqPack = 2131297215;
        
        public static final int tvAdpSubCatName = 2131297216;
        
        public static final int tvAdpSubDevId = 2131297217;
        
        public static final int tvAdpSubName = 2131297218;
        
        public static final int tvAdpSubProdCat = 2131297219;
        
        public static final int tvAdpSubProdName = 2131297220;
        
        public static final int tvAdpSubProdPrice = 2131297221;
        
        public static final int tvAdpSubProdQty = 2131297222;
        
        public static final int tvAdpSubmitted = 2131297223;
        
        public static final int tvAdpToken = 2131297224;
        
        public static final int tvAdpUserIcontext = 2131297225;
        
        public static final int tvAdpUserName = 2131297226;
        
        public static final int tvAdptProdNameAddInventory = 2131297227;
        
        public static final int tvCatLabelAllProducts = 2131297228;
        
        public static final int tvChangePass2 = 2131297229;
        
        public static final int tvCurrency = 2131297230;
        
        public static final int tvDemo = 2131297231;
        
        public static final int tvDiscountLabel = 2131297232;
        
        public static final int tvForgetPass2 = 2131297233;
        
        public static final int tvForgotPass = 2131297234;
        
        public static final int tvHideNotification = 2131297235;
        
        public static final int tvHome1 = 2131297236;
        
        public static final int tvHome2 = 2131297237;
        
        public static final int tvHome3 = 2131297238;
        
        public static final int tvHome4 = 2131297239;
        
        public static final int tvHome6 = 2131297240;
        
        public static final int tvLabelEmailbyText = 2131297241;
        
        public static final int tvNotiItemCount = 2131297242;
        
        public static final int tvOwnReqsDeviceId = 2131297243;
        
        public static final int tvOwnReqsDeviceId2 = 2131297244;
        
        public static final int tvOwnReqsEmail = 2131297245;
        
        public static final int tvOwnReqsEmail2 = 2131297246;
        
        public static final int tvOwnReqsName = 2131297247;
        
        public static final int tvOwnReqsName2 = 2131297248;
        
        public static final int tvOwnReqsPack = 2131297249;
        
        public static final int tvOwnReqsPack2 = 2131297250;
        
        public static final int tvOwnSubscriptionDate = 2131297251;
        
        public static final int tvOwnSubscriptionExpiry = 2131297252;
        
        public static final int tvOwnSubscriptionStatus = 2131297253;
        
        public static final int tvProdCategorySearchCashier = 2131297254;
        
        public static final int tvProdHis1 = 2131297255;
        
        public static final int tvProdHis2 = 2131297256;
        
        public static final int tvProdHis3 = 2131297257;
        
        public static final int tvProdHis7 = 2131297258;
        
        public static final int tvProdNameSearchCashier = 2131297259;
        
        public static final int tvProdPrcSearchCashier = 2131297260;
        
        public static final int tvProductsLabelAllProducts = 2131297261;
        
        public static final int tvRemReturn = 2131297262;
        
        public static final int tvRemTotal = 2131297263;
        
        public static final int tvRepCal1 = 2131297264;
        
        public static final int tvRepCal1Sub = 2131297265;
        
        public static final int tvRepCal2 = 2131297266;
        
        public static final int tvRepCal2Sub = 2131297267;
        
        public static final int tvRepCal3 = 2131297268;
        
        public static final int tvRepCal4 = 2131297269;
        
        public static final int tvRepCal4Sub = 2131297270;
        
        public static final int tvRepCashType = 2131297271;
        
        public static final int tvRepCategories = 2131297272;
        
        public static final int tvRepSubtotal = 2131297273;
        
        public static final int tvRepSubtotalSub = 2131297274;
        
        public static final int tvRepTax = 2131297275;
        
        public static final int tvRequestCountOwner = 2131297276;
        
        public static final int tvStatusForgotPass = 2131297277;
        
        public static final int tvStatusManager = 2131297278;
        
        public static final int tvSubscriptionDetails = 2131297279;
        
        public static final int tvSubtotalAll = 2131297280;
        
        public static final int tvSumOfDisc = 2131297281;
        
        public static final int tvSumOfDiscSub = 2131297282;
        
        public static final int tvSumOfTotal = 2131297283;
        
        public static final int tvSumOfTotalSub = 2131297284;
        
        public static final int tvTitle0 = 2131297285;
        
        public static final int tvTitle0Sub = 2131297286;
        
        public static final int tvTitle1 = 2131297287;
        
        public static final int tvTitle2 = 2131297288;
        
        public static final int tvTitle2v = 2131297289;
        
        public static final int tvTitle2v2 = 2131297290;
        
        public static final int tvTitle3 = 2131297291;
        
        public static final int tvTitle3v = 2131297292;
        
        public static final int tvTitle4 = 2131297293;
        
        public static final int tvTitle4v = 2131297294;
        
        public static final int tvTitle5 = 2131297295;
        
        public static final int tvTitle5v = 2131297296;
        
        public static final int tvTitleCategory = 2131297297;
        
        public static final int tvTitleSubTotalSub = 2131297298;
        
        public static final int tvToken = 2131297299;
        
        public static final int tvTotalToPay = 2131297300;
        
        public static final int tvUUserName = 2131297301;
        
        public static final int updateUSerAct = 2131297306;
        
        public static final int userManagementAct = 2131297308;
    }
    
    public static final class layout {
        private layout() {}
        
        public static final int activity_act_add_category = 2131492892;
        
        public static final int activity_act_add_product = 2131492893;
        
        public static final int activity_act_all_products = 2131492894;
        
        public static final int activity_act_table = 2131492895;
        
        public static final int activity_add_user = 2131492896;
        
        public static final int activity_bill_history = 2131492897;
        
        public static final int activity_bluetooth_settings = 2131492898;
        
        public static final int activity_cashier_home = 2131492899;
        
        public static final int activity_change_password = 2131492900;
        
        public static final int activity_forgot_password = 2131492901;
        
        public static final int activity_forgot_password_firebase = 2131492902;
        
        public static final int activity_login = 2131492903;
        
        public static final int activity_main = 2131492904;
        
        public static final int activity_main2 = 2131492905;
        
        public static final int activity_main_home = 2131492906;
        
        public static final int activity_main_tab = 2131492907;
        
        public static final int activity_manager_home = 2131492908;
        
        public static final int activity_owner_subscription = 2131492909;
        
        public static final int activity_owner_subscriptions = 2131492910;
        
        public static final int activity_print_format = 2131492911;
        
        public static final int activity_printer = 2131492912;
        
        public static final int activity_reports = 2131492913;
        
        public static final int activity_scan_bar_code = 2131492914;
        
        public static final int activity_settings_printer = 2131492915;
        
        public static final int activity_splash_screen = 2131492916;
        
        public static final int activity_sub_scriber_login = 2131492917;
        
        public static final int activity_subscriber_dashboard = 2131492918;
        
        public static final int activity_subscriber_inventory = 2131492919;
        
        public static final int activity_test_add_products_java = 2131492920;
        
        public static final int activity_update_user = 2131492921;
        
        public static final int activity_user_management = 2131492922;
        
        public static final int adapter_category_subinventory = 2131492923;
        
        public static final int adapter_history_billing = 2131492924;
        
        public static final int adapter_history_report = 2131492925;
        
        public static final int adapter_hold_view = 2131492926;
        
        public static final int adapter_product_history = 2131492927;
        
        public static final int adapter_products_subinventory = 2131492928;
        
        public static final int adapter_sub_devices = 2131492929;
        
        public static final int adapter_subscriptions = 2131492930;
        
        public static final int adapter_table = 2131492931;
        
        public static final int adapter_users = 2131492932;
        
        public static final int adapter_view_cashier_billing = 2131492933;
        
        public static final int adapter_view_cashier_cat = 2131492934;
        
        public static final int adapter_view_cashier_product = 2131492935;
        
        public static final int adapter_view_catogories = 2131492936;
        
        public static final int adapter_view_product_setting = 2131492937;
        
        public static final int adapter_view_search_cashier_product = 2131492938;
        
        public static final int bottom_sheet_dialog = 2131492939;
        
        public static final int dialog_add_inventory_items = 2131492958;
        
        public static final int dialog_add_order_customer = 2131492959;
        
        public static final int dialog_delete_bill = 2131492960;
        
        public static final int dialog_displayslip_print = 2131492961;
        
        public static final int dialog_email_send = 2131492962;
        
        public static final int dialog_hold_all_orders = 2131492963;
        
        public static final int dialog_hold_new_order = 2131492964;
        
        public static final int dialog_manager_device_con = 2131492965;
        
        public static final int dialog_order_pending = 2131492966;
        
        public static final int dialog_pin_for_sync = 2131492967;
        
        public static final int dialog_prod_click = 2131492968;
        
        public static final int dialog_product_histoy_reports = 2131492969;
        
        public static final int dialog_subscription_pack = 2131492970;
        
        public static final int dialog_subscription_pack_request = 2131492971;
        
        public static final int layout_report_subscriber = 2131492972;
    }
    
    public static final class menu {
        private menu() {}
        
        public static final int menu_inventory = 2131558400;
        
        public static final int menu_logout = 2131558401;
        
        public static final int menu_logout_user = 2131558402;
    }
    
    public static final class mipmap {
        private mipmap() {}
        
        public static final int ic_launcher = 2131623936;
        
        public static final int ic_launcher_round = 2131623937;
    }
    
    public static final class raw {
        private raw() {}
        
        public static final int beep_sound = 2131755008;
    }
    
    public static final class string {
        private string() {}
        
        public static final int app_name = 2131820572;
        
        public static final int cap_clear = 2131820576;
        
        public static final int cap_label = 2131820577;
        
        public static final int cap_read_rtc = 2131820578;
        
        public static final int cap_set_rtc = 2131820579;
        
        public static final int com_google_firebase_crashlytics_mapping_file_id = 2131820585;
        
        public static final int default_web_client_id = 2131820605;
        
        public static final int drawer_close = 2131820606;
        
        public static final int drawer_do = 2131820607;
        
        public static final int drawer_open = 2131820608;
        
        public static final int finger_cancel = 2131820616;
        
        public static final int finger_close = 2131820617;
        
        public static final int finger_cnt = 2131820618;
        
        public static final int finger_delchar = 2131820619;
        
        public static final int finger_empty = 2131820620;
        
        public static final int finger_enroll = 2131820621;
        
        public static final int finger_id = 2131820622;
        
        public static final int finger_identify = 2131820623;
        
        public static final int finger_led = 2131820624;
        
        public static final int finger_open = 2131820625;
        
        public static final int finger_process = 2131820626;
        
        public static final int finger_readnum = 2131820627;
        
        public static final int finger_sleep = 2131820628;
        
        public static final int flag_drawer = 2131820629;
        
        public static final int flag_lcd = 2131820630;
        
        public static final int flag_magcard = 2131820631;
        
        public static final int flag_prn = 2131820632;
        
        public static final int flag_uart = 2131820633;
        
        public static final int gcm_defaultSenderId = 2131820634;
        
        public static final int google_api_key = 2131820635;
        
        public static final int google_app_id = 2131820636;
        
        public static final int google_crash_reporting_api_key = 2131820637;
        
        public static final int google_storage_bucket = 2131820638;
        
        public static final int lcd_char = 2131820643;
        
        public static final int lcd_clear = 2131820644;
        
        public static final int lcd_close = 2131820645;
        
        public static final int lcd_contrast = 2131820646;
        
        public static final int lcd_light = 2131820647;
        
        public static final int lcd_off = 2131820648;
        
        public static final int lcd_open = 2131820649;
        
        public static final int lcd_pic = 2131820650;
        
        public static final int mag_close = 2131820666;
        
        public static final int mag_open = 2131820667;
        
        public static final int mag_read_start = 2131820668;
        
        public static final int mag_track1 = 2131820669;
        
        public static final int mag_track2 = 2131820670;
        
        public static final int mag_track3 = 2131820671;
        
        public static final int operate = 2131820728;
        
        public static final int play = 2131820734;
        
        public static final int power_read = 2131820735;
        
        public static final int power_value = 2131820736;
        
        public static final int prn_close = 2131820737;
        
        public static final int prn_feed = 2131820738;
        
        public static final int prn_havepaper = 2131820739;
        
        public static final int prn_nopaper = 2131820740;
        
        public static final int prn_open = 2131820741;
        
        public static final int prn_opt = 2131820742;
        
        public static final int prn_printbarcode = 2131820743;
        
        public static final int prn_printbmp = 2131820744;
        
        public static final int prn_printesc = 2131820745;
        
        public static final int prn_select = 2131820746;
        
        public static final int prn_status = 2131820747;
        
        public static final int project_id = 2131820748;
        
        public static final int read_stop = 2131820749;
        
        public static final int rebootDev = 2131820750;
        
        public static final int rebootHub = 2131820751;
        
        public static final int scale_close = 2131820752;
        
        public static final int scale_data = 2131820753;
        
        public static final int scale_lock = 2131820754;
        
        public static final int scale_start = 2131820755;
        
        public static final int scale_study_full = 2131820756;
        
        public static final int scale_study_zero = 2131820757;
        
        public static final int scale_unlock = 2131820758;
        
        public static final int scale_zero = 2131820759;
        
        public static final int tab_drawer = 2131820762;
        
        public static final int tab_finger = 2131820763;
        
        public static final int tab_lang = 2131820764;
        
        public static final int tab_lcd = 2131820765;
        
        public static final int tab_magcard = 2131820766;
        
        public static final int tab_power = 2131820767;
        
        public static final int tab_printer = 2131820768;
        
        public static final int tab_scale = 2131820769;
        
        public static final int tab_scanner = 2131820770;
        
        public static final int tab_serialport = 2131820771;
        
        public static final int tab_sn = 2131820772;
        
        public static final int title_dynamicfeature = 2131820773;
        
        public static final int txt_read = 2131820774;
        
        public static final int txt_read_record = 2131820775;
        
        public static final int txt_write = 2131820776;
        
        public static final int uart_close = 2131820777;
        
        public static final int uart_hex = 2131820778;
        
        public static final int uart_open = 2131820779;
        
        public static final int uart_read = 2131820780;
        
        public static final int viroff = 2131820781;
        
        public static final int viron = 2131820782;
    }
    
    public static final class style {
        private style() {}
        
        public static final int Theme_TSSSmartCheckout = 2131886686;
    }
    
    public static final class xml {
        private xml() {}
        
        public static final int data_extraction_rules = 2132017152;
        
        public static final int device_filter = 2132017153;
        
        public static final int path = 2132017155;
    }
}
