package com.alvatix.doctorassistant;

public final class R {
	public static final class array {
		public static final int spingarr = 0x7f080000;
	}
	public static final class attr {
		public static final int border_color = 0x7f010003;
		public static final int border_inside_color = 0x7f010007;
		public static final int border_outside_color = 0x7f010008;
		public static final int border_thickness = 0x7f010006;
		public static final int border_width = 0x7f010002;
		public static final int corner_radius = 0x7f010001;
		public static final int mutate_background = 0x7f010004;
		public static final int oval = 0x7f010005;
		public static final int rightPadding = 0x7f010000;
		// 进度框
		public static final int DialogSpotColor = 0x7f01000b;
		public static final int DialogSpotCount = 0x7f01000c;
		public static final int DialogTitleAppearance = 0x7f010009;
		public static final int DialogTitleText = 0x7f01000a;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 0x7f050002;
		public static final int activity_vertical_margin = 0x7f050003;
		public static final int photo_height = 0x7f050001;
		public static final int photo_width = 0x7f050000;
		// 进度框
		public static final int spot_size = 0x7f050005;
		public static final int title_height = 0x7f050004;
		public static final int title_margin = 0x7f050006;
		public static final int progress_margin = 0x7f050007;
		public static final int progress_width = 0x7f050008;
	}
	public static final class drawable {
		public static final int add = 0x7f020000;
		public static final int arrow_left = 0x7f020001;
		public static final int arrow_left_focus = 0x7f020002;
		public static final int arrow_left_selector = 0x7f020003;
		public static final int arrow_right = 0x7f020004;
		public static final int arrow_right_focus = 0x7f020005;
		public static final int arrow_right_selector = 0x7f020006;
		public static final int bg = 0x7f020007;
		public static final int bg_a = 0x7f020008;
		public static final int bg_c = 0x7f020009;
		public static final int bg_edithead = 0x7f02000a;
		public static final int bg_g = 0x7f02000b;
		// 背景列表
		public static final int bg_list_gray = 0x7f02000c;
		public static final int bg_search = 0x7f02000d;
		public static final int bg_x = 0x7f02000e;
		public static final int bg_z = 0x7f02000f;
		public static final int btn = 0x7f020010;
		public static final int btn_a = 0x7f020011;
		public static final int btn_b = 0x7f020012;
		public static final int btn_blue_selector = 0x7f020013;
		public static final int btn_close_normal = 0x7f020014;
		public static final int btn_green_no_selector = 0x7f020015;
		public static final int btn_green_selector = 0x7f020016;
		public static final int btn_hover = 0x7f020017;
		public static final int btn_pink_selector = 0x7f020018;
		public static final int btn_red_selector = 0x7f020019;
		public static final int btn_sel = 0x7f02001a;
		public static final int checkbox_selected = 0x7f02001b;
		public static final int checkbox_up = 0x7f02001c;
		public static final int cure_time_bg = 0x7f02001d;
		public static final int dan_chufang = 0x7f02001e;
		public static final int dan_huli = 0x7f02001f;
		public static final int dan_jiancha = 0x7f020020;
		public static final int default_face = 0x7f020021;
		public static final int default_face_a = 0x7f020022;
		public static final int default_face_b = 0x7f020023;
		public static final int dialog_style_xml_icon = 0x7f020024;
		public static final int dnh = 0x7f020025;
		public static final int dot_focused = 0x7f020026;
		public static final int dot_normal = 0x7f020027;
		public static final int gou = 0x7f020028;
		public static final int gr_dianhua = 0x7f020029;
		public static final int gr_keshi = 0x7f02002a;
		public static final int gr_mima = 0x7f02002b;
		public static final int gr_pingbao = 0x7f02002c;
		public static final int gr_qianbao = 0x7f02002d;
		public static final int gr_shanchang = 0x7f02002e;
		public static final int gr_xingming = 0x7f02002f;
		public static final int gr_zhicheng = 0x7f020030;
		public static final int gray_bg_selector = 0x7f020031;
		public static final int green_select = 0x7f020032;
		public static final int hushi = 0x7f020033;
		public static final int ic_launcher = 0x7f020034;
		public static final int ic_pulltorefresh_arrow = 0x7f020035;
		public static final int ic_pulltorefresh_arrow_up = 0x7f020036;
		public static final int icon_alipay = 0x7f020037;
		public static final int icon_call = 0x7f020038;
		public static final int icon_dizhi = 0x7f020039;
		public static final int icon_fankui_blue = 0x7f02003a;
		public static final int icon_fanxian2 = 0x7f02003b;
		public static final int icon_guanbi = 0x7f02003c;
		public static final int icon_head = 0x7f02003d;
		public static final int icon_huayan = 0x7f02003e;
		public static final int icon_huodong = 0x7f02003f;
		public static final int icon_huodong_new = 0x7f020040;
		public static final int icon_hushi_blue = 0x7f020041;
		public static final int icon_jiancha = 0x7f020042;
		public static final int icon_jine = 0x7f020043;
		public static final int icon_jingao2 = 0x7f020044;
		public static final int icon_jiuhuche = 0x7f020045;
		public static final int icon_ku_lu = 0x7f020046;
		public static final int icon_not_selected = 0x7f020047;
		public static final int icon_photo = 0x7f020048;
		public static final int icon_right = 0x7f020049;
		public static final int icon_right_a = 0x7f02004a;
		public static final int icon_riqi = 0x7f02004b;
		public static final int icon_sfd = 0x7f02004c;
		public static final int icon_shijian_blue = 0x7f02004d;
		public static final int icon_shouji = 0x7f02004e;
		public static final int icon_shouji_blue = 0x7f02004f;
		public static final int icon_shu = 0x7f020050;
		public static final int icon_shu_blue = 0x7f020051;
		public static final int icon_ssuo = 0x7f020052;
		public static final int icon_suo = 0x7f020053;
		public static final int icon_time = 0x7f020054;
		public static final int icon_tixian2 = 0x7f020055;
		public static final int icon_xiao_lu = 0x7f020056;
		public static final int icon_xinbie = 0x7f020057;
		public static final int icon_xingming = 0x7f020058;
		public static final int icon_xingming_blue = 0x7f020059;
		public static final int icon_yhk = 0x7f02005a;
		public static final int icon_yhkh = 0x7f02005b;
		public static final int icon_yinhang = 0x7f02005c;
		public static final int icon_yuan_a = 0x7f02005d;
		public static final int icon_yuan_b = 0x7f02005e;
		public static final int icon_yuan_c = 0x7f02005f;
		public static final int icon_yuan_d = 0x7f020060;
		public static final int icon_yuan_e = 0x7f020061;
		public static final int icon_zheng = 0x7f020062;
		public static final int image_indicator = 0x7f020063;
		public static final int image_indicator_focus = 0x7f020064;
		public static final int image_list_default = 0x7f020065;
		public static final int lauch_nhs = 0x7f020066;
		public static final int lauch_yishenduan = 0x7f020067;
		public static final int lauch_yishenxiaozhushou = 0x7f020068;
		public static final int leftbar_bingr = 0x7f020069;
		public static final int leftbar_bingr_1 = 0x7f02006a;
		public static final int leftbar_home = 0x7f02006b;
		public static final int leftbar_home_1 = 0x7f02006c;
		public static final int leftbar_shezhi = 0x7f02006d;
		public static final int leftbar_shezhi_1 = 0x7f02006e;
		public static final int leftbar_xiaoxi = 0x7f02006f;
		public static final int leftbar_xiaoxi_1 = 0x7f020070;
		public static final int leftbar_yao = 0x7f020071;
		public static final int leftbar_yao_1 = 0x7f020072;
		public static final int leftbar_yiyuan = 0x7f020073;
		public static final int leftbar_yiyuan_1 = 0x7f020074;
		public static final int linearlayout_bg_liner_small = 0x7f020075;
		public static final int liner_bg = 0x7f020076;
		public static final int loading = 0x7f020077;
		public static final int menu_selector = 0x7f020078;
		public static final int msg_shape = 0x7f020079;
		public static final int nav_1 = 0x7f02007a;
		public static final int nav_2 = 0x7f02007b;
		public static final int nav_back = 0x7f02007c;
		public static final int nav_bingren = 0x7f02007d;
		public static final int nav_bingrenxinmin = 0x7f02007e;
		public static final int nav_bingrenxinxi = 0x7f02007f;
		public static final int nav_caidan = 0x7f020080;
		public static final int nav_changyong_dia = 0x7f020081;
		public static final int nav_dingbu_xiangzuo = 0x7f020082;
		public static final int nav_jia = 0x7f020083;
		public static final int nav_yiyuandizhi = 0x7f020084;
		public static final int no_media = 0x7f020085;
		public static final int on_focus_checkbox = 0x7f020086;
		public static final int page1 = 0x7f020087;
		public static final int page2 = 0x7f020088;
		public static final int page3 = 0x7f020089;
		public static final int paizhao = 0x7f02008a;
		public static final int paizhao_icon_guanbi = 0x7f02008b;
		public static final int paizhoakaidan = 0x7f02008c;
		public static final int screen_edit_bg = 0x7f02008d;
		public static final int select_medicine = 0x7f02008e;
		public static final int shadow_horizontal = 0x7f02008f;
		public static final int shape_login = 0x7f020090;
		public static final int shezhi_about = 0x7f020091;
		public static final int shezhi_dianhua = 0x7f020092;
		public static final int shezhi_genxin = 0x7f020093;
		public static final int shezhi_hushi = 0x7f020094;
		public static final int shezhi_shouce = 0x7f020095;
		public static final int shezhi_xieyi = 0x7f020096;
		public static final int shouji = 0x7f020097;
		public static final int shoujikaidan = 0x7f020098;
		public static final int spot = 0x7f020099; 
		public static final int suo = 0x7f02009a;
		// 标题栏背景
		public static final int top_bar = 0x7f02009b;
		public static final int userinfo = 0x7f02009c;
		public static final int wheel_bg = 0x7f02009d;
		public static final int wheel_val = 0x7f02009e;
		public static final int wirte = 0x7f02009f;
		// 手写处方
		public static final int wirte_bg_selector = 0x7f0200a0;
		public static final int x = 0x7f0200a1;
		// 相机框
		public static final int xiangjikuang = 0x7f0200a2;
		public static final int xlistview_arrow = 0x7f0200a3;
		public static final int xuxian = 0x7f0200a4;
		public static final int yaopin_a = 0x7f0200a5;
		public static final int yaopin_b = 0x7f0200a6;
		public static final int yaopin_c = 0x7f0200a7;
		public static final int yaopin_d = 0x7f0200a8;
		public static final int yaopin_e = 0x7f0200a9;
		public static final int yaopin_kangshengsu = 0x7f0200aa;
		public static final int yaopin_koufu = 0x7f0200ab;
		public static final int zhuce_icon_a = 0x7f0200ac;
		public static final int zhuce_icon_b = 0x7f0200ad;
		public static final int light_black_ = 0x7f0200ae;
	}
	public static final class id {
		public static final int action_settings = 0x7f0a0147;
		public static final int add = 0x7f0a0003;
		public static final int addBtn = 0x7f0a0019;
		public static final int address = 0x7f0a0010;
		public static final int addressDetail = 0x7f0a00a2;
		public static final int addressID = 0x7f0a00a5;
		public static final int adgallery = 0x7f0a0058;
		public static final int advantage = 0x7f0a00c2;
		public static final int age = 0x7f0a000e;
		public static final int album = 0x7f0a0122;
		public static final int amount = 0x7f0a007e;
		public static final int amount_etn = 0x7f0a00bb;
		public static final int amount_tv = 0x7f0a00b9;
		public static final int apliy_num = 0x7f0a00ba;
		public static final int area = 0x7f0a000f;
		public static final int bankname = 0x7f0a00ec;
		public static final int banknumber = 0x7f0a00b7;
		public static final int bar_back = 0x7f0a0002;
		public static final int beizhu = 0x7f0a002c;
		public static final int beizhuStr = 0x7f0a0084;
		public static final int beizhutext = 0x7f0a00e5;
		public static final int bg = 0x7f0a00e3;
		public static final int birthday = 0x7f0a000d;
		public static final int bottom = 0x7f0a00d2;
		public static final int btnGalleryOk = 0x7f0a00e0;
		public static final int btnGalleryPick = 0x7f0a0111;
		public static final int btnGalleryPickMul = 0x7f0a0112;
		public static final int btn_submit = 0x7f0a0097;
		public static final int cFeetotle = 0x7f0a0030;
		public static final int call = 0x7f0a00d4;
		public static final int callImg = 0x7f0a0047;
		public static final int callPatient = 0x7f0a009a;
		public static final int callphone = 0x7f0a009d;
		public static final int camera = 0x7f0a0121;
		public static final int cancle = 0x7f0a0120;
		public static final int cardid = 0x7f0a00a7;
		public static final int cf = 0x7f0a009b;
		public static final int cfitem = 0x7f0a006d;
		public static final int cfmemo = 0x7f0a006e;
		public static final int charge = 0x7f0a00d1;
		public static final int checkupdate = 0x7f0a00b3;
		public static final int chufang = 0x7f0a008a;
		public static final int city = 0x7f0a00a0;
		public static final int confirmpassword = 0x7f0a0029;
		public static final int content = 0x7f0a002e;
		public static final int cure = 0x7f0a00d5;
		public static final int cureL = 0x7f0a00d6;
		public static final int curebtn = 0x7f0a00dc;
		public static final int curefee = 0x7f0a0026;
		public static final int cureimage1 = 0x7f0a00d9;
		public static final int cureimage2 = 0x7f0a00da;
		public static final int cureimage3 = 0x7f0a00db;
		public static final int curememo = 0x7f0a00d7;
		public static final int curing = 0x7f0a0078;
		public static final int daynum = 0x7f0a011c;
		public static final int days = 0x7f0a0087;
		public static final int daysnum = 0x7f0a00f8;
		public static final int ddxy = 0x7f0a0054;
		public static final int delete = 0x7f0a00f6;
		public static final int deleteBtn = 0x7f0a0076;
		public static final int department = 0x7f0a003a;
		public static final int des = 0x7f0a0034;
		public static final int detail = 0x7f0a0036;
		public static final int details = 0x7f0a00c8;
		public static final int diagnoseStr = 0x7f0a0104;
		public static final int diagnoselist = 0x7f0a0033;
		public static final int distancefee = 0x7f0a0021;
		public static final int doctortype = 0x7f0a00ab;
		public static final int dosage = 0x7f0a00ee;
		public static final int drugbtn = 0x7f0a00fa;
		public static final int drugfee = 0x7f0a0038;
		public static final int drugimg = 0x7f0a00fb;
		public static final int druginstruction = 0x7f0a0069;
		public static final int druglist = 0x7f0a0037;
		public static final int drugname = 0x7f0a0068;
		public static final int drugtype1 = 0x7f0a0015;
		public static final int drugtype2 = 0x7f0a0016;
		public static final int editBtn = 0x7f0a0035;
		public static final int editadvantage = 0x7f0a00c1;
		public static final int editbtn = 0x7f0a002a;
		public static final int editbtn_purpase = 0x7f0a00b5;
		public static final int editbtn_yhk = 0x7f0a0082;
		public static final int editbtn_zhifubao = 0x7f0a0081;
		public static final int editdepartment = 0x7f0a00bf;
		public static final int editlockpassword = 0x7f0a00c6;
		public static final int editmyhead = 0x7f0a00bc;
		public static final int editmypurpase = 0x7f0a00c3;
		public static final int editname = 0x7f0a00bd;
		public static final int editpassword = 0x7f0a00c5;
		public static final int editphone = 0x7f0a00c0;
		public static final int edittext = 0x7f0a0041;
		public static final int editwork = 0x7f0a00be;
		public static final int end = 0x7f0a0124;
		public static final int examination_flag = 0x7f0a0113;
		public static final int explain = 0x7f0a00b6;
		public static final int fanxian_record = 0x7f0a0080;
		public static final int finish = 0x7f0a0131;
		public static final int forget = 0x7f0a004c;
		public static final int forget_screentpsd = 0x7f0a004e;
		public static final int frmQueue = 0x7f0a00e1;
		public static final int generalHospitalMenu = 0x7f0a010c;
		public static final int gridGallery = 0x7f0a00dd;
		public static final int gridview = 0x7f0a0096;
		public static final int group = 0x7f0a0060;
		public static final int groupBtn = 0x7f0a0065;
		public static final int groupmed_items = 0x7f0a0093;
		public static final int groupmedicinename = 0x7f0a0061;
		public static final int groupname = 0x7f0a00cf;
		public static final int groupnumber = 0x7f0a00f9;
		public static final int groupprice = 0x7f0a00d0;
		public static final int guanggao = 0x7f0a011f;
		public static final int headBtn = 0x7f0a0107;
		public static final int hlitem = 0x7f0a0070;
		public static final int hlmemo = 0x7f0a0071;
		public static final int hospital = 0x7f0a0012;
		public static final int hotline = 0x7f0a00b1;
		public static final int huli = 0x7f0a008b;
		public static final int huli_items = 0x7f0a0094;
		public static final int icon_ad = 0x7f0a0051;
		public static final int icon_huodong = 0x7f0a0052;
		public static final int icon_order = 0x7f0a008e;
		public static final int id_menu = 0x7f0a004f;
		public static final int illnessDescStr = 0x7f0a00e6;
		public static final int image = 0x7f0a0103;
		public static final int imageView1 = 0x7f0a00eb;
		public static final int imagelook = 0x7f0a00d8;
		public static final int img = 0x7f0a00b4;
		public static final int imgNoMedia = 0x7f0a00de;
		public static final int imgQueue = 0x7f0a00e2;
		public static final int imgQueueMultiSelected = 0x7f0a00e4;
		public static final int imgSinglePick = 0x7f0a0110;
		public static final int img_exit11 = 0x7f0a005a;
		public static final int indicater_layout = 0x7f0a00ea;
		public static final int introduce = 0x7f0a00af;
		public static final int isSelect = 0x7f0a013c;
		public static final int item = 0x7f0a002f;
		public static final int items = 0x7f0a001b;
		public static final int iv_del = 0x7f0a00f4;
		public static final int iv_exit = 0x7f0a0083;
		public static final int iv_yulan = 0x7f0a0098;
		public static final int jcitem = 0x7f0a0072;
		public static final int jcmemo = 0x7f0a0073;
		public static final int jiancha = 0x7f0a0089;
		public static final int key = 0x7f0a0014;
		public static final int keyVal = 0x7f0a005b;
		public static final int lay_ad = 0x7f0a0056;
		public static final int left_button = 0x7f0a00e8;
		public static final int list = 0x7f0a0017;
		public static final int listView = 0x7f0a0004;
		public static final int listView1 = 0x7f0a00a4;
		public static final int list_tixian = 0x7f0a0045;
		public static final int listview = 0x7f0a0066;
		public static final int llBottomContainer = 0x7f0a00df;
		public static final int ll_otherinfo = 0x7f0a0009;
		public static final int lockpassword = 0x7f0a00c7;
		public static final int login = 0x7f0a004b;
		public static final int loginBtn = 0x7f0a0105;
		public static final int logo = 0x7f0a0053;
		public static final int logout = 0x7f0a00a3;
		public static final int mainMenu = 0x7f0a0108;
		public static final int med_items = 0x7f0a0092;
		public static final int medicinename = 0x7f0a005d;
		public static final int medicinenumber = 0x7f0a0063;
		public static final int memo = 0x7f0a001e;
		public static final int menu = 0x7f0a0050;
		public static final int menutype = 0x7f0a0132;
		public static final int messageText = 0x7f0a0077;
		public static final int messagelist = 0x7f0a0075;
		public static final int myGeneralMedicineMenu = 0x7f0a010d;
		public static final int myMessageMenu = 0x7f0a010a;
		public static final int myMessageNum = 0x7f0a010b;
		public static final int myPatientsMenu = 0x7f0a0109;
		public static final int mypurpase = 0x7f0a00c4;
		public static final int name = 0x7f0a0007;
		public static final int newpassword = 0x7f0a0028;
		public static final int next = 0x7f0a0013;
		public static final int nextBtn = 0x7f0a0064;
		public static final int no = 0x7f0a0128;
		public static final int nodrug = 0x7f0a005c;
		public static final int nolistview = 0x7f0a0067;
		public static final int nomessage = 0x7f0a0074;
		public static final int nonursing = 0x7f0a00ae;
		public static final int nopatient = 0x7f0a007b;
		public static final int not_cure = 0x7f0a0079;
		public static final int num = 0x7f0a00fd;
		public static final int number = 0x7f0a0062;
		public static final int nurse_flag = 0x7f0a0115;
		public static final int nurseitem = 0x7f0a0085;
		public static final int nurselist = 0x7f0a0117;
		public static final int nurselistview = 0x7f0a00c9;
		public static final int nursename = 0x7f0a0116;
		public static final int nursing = 0x7f0a00cc;
		public static final int nursingLinear = 0x7f0a001c;
		public static final int nursingfee = 0x7f0a0039;
		public static final int nursingitems = 0x7f0a001d;
		public static final int nursinglist = 0x7f0a001f;
		public static final int nursingname = 0x7f0a00cd;
		public static final int nursingprice = 0x7f0a00ce;
		public static final int nursingprojectname = 0x7f0a002b;
		public static final int oldpassword = 0x7f0a003b;
		public static final int opbook = 0x7f0a00b2;
		public static final int open = 0x7f0a0123;
		public static final int ordannancelistview = 0x7f0a0091;
		public static final int orderdetails = 0x7f0a0032;
		public static final int ordonnance = 0x7f0a0044;
		public static final int ovalLayout1 = 0x7f0a0059;
		public static final int paizhao = 0x7f0a008c;
		public static final int pass = 0x7f0a0048;
		public static final int password = 0x7f0a00a9;
		public static final int patientInfo = 0x7f0a0099;
		public static final int patientlist = 0x7f0a007c;
		public static final int phone = 0x7f0a0008;
		public static final int prescription_flag = 0x7f0a0114;
		public static final int prescriptions = 0x7f0a009c;
		public static final int price = 0x7f0a00cb;
		public static final int proceed = 0x7f0a0130;
		public static final int progress = 0x7f0a00ca;
		public static final int province = 0x7f0a009f;
		public static final int psd = 0x7f0a003c;
		public static final int psd1 = 0x7f0a003d;
		public static final int psd2 = 0x7f0a003e;
		public static final int psd3 = 0x7f0a003f;
		public static final int psd4 = 0x7f0a0040;
		public static final int pull_to_load_image = 0x7f0a0135;
		public static final int pull_to_load_progress = 0x7f0a0134;
		public static final int pull_to_load_text = 0x7f0a0136;
		public static final int pull_to_refresh_header = 0x7f0a0133;
		public static final int pull_to_refresh_image = 0x7f0a0138;
		public static final int pull_to_refresh_progress = 0x7f0a0137;
		public static final int pull_to_refresh_text = 0x7f0a0139;
		public static final int pull_to_refresh_updated_at = 0x7f0a013a;
		public static final int qweqweqweqwe = 0x7f0a0057;
		public static final int refreshView = 0x7f0a007d;
		public static final int region = 0x7f0a00a1;
		public static final int register = 0x7f0a004a;
		public static final int right_button = 0x7f0a00e9;
		public static final int root = 0x7f0a0005;
		public static final int search = 0x7f0a0000;
		public static final int searchBtn = 0x7f0a0001;
		public static final int secondNursing = 0x7f0a00ac;
		public static final int selectBirthday = 0x7f0a000c;
		public static final int selectBtn = 0x7f0a013b;
		public static final int selectHospital = 0x7f0a0011;
		public static final int selectSex = 0x7f0a000a;
		public static final int select_add_btn = 0x7f0a009e;
		public static final int selecthospital = 0x7f0a00a8;
		public static final int send = 0x7f0a0049;
		public static final int setMenu = 0x7f0a010e;
		public static final int sex = 0x7f0a000b;
		public static final int shoudong = 0x7f0a008d;
		public static final int sickDesc = 0x7f0a00f5;
		public static final int sickdesc = 0x7f0a0090;
		public static final int spinner2 = 0x7f0a00b8;
		public static final int statusdesc = 0x7f0a008f;
		public static final int stauts = 0x7f0a0102;
		public static final int style = 0x7f0a00fc;
		public static final int suo = 0x7f0a0042;
		public static final int sure = 0x7f0a00a6;
		public static final int text = 0x7f0a0018;
		public static final int text1 = 0x7f0a012a;
		public static final int text2 = 0x7f0a012b;
		public static final int text3 = 0x7f0a012c;
		public static final int textView1 = 0x7f0a0006;
		public static final int thirdNursing = 0x7f0a00ad;
		public static final int tianshutext = 0x7f0a011d;
		public static final int time = 0x7f0a002d;
		public static final int timefee = 0x7f0a0023;
		public static final int times = 0x7f0a0020;
		public static final int times2 = 0x7f0a0022;
		public static final int timesLin = 0x7f0a0086;
		public static final int timesStr = 0x7f0a0088;
		public static final int title = 0x7f0a001a;
		public static final int tixian_record = 0x7f0a007f;
		public static final int total = 0x7f0a0095;
		public static final int totalfee = 0x7f0a0027;
		public static final int totalnursingfee = 0x7f0a0024;
		public static final int totalservicefee = 0x7f0a0025;
		public static final int totle = 0x7f0a0031;
		public static final int tubiao = 0x7f0a00d3;
		public static final int tvTitleText = 0x7f0a013d;
		public static final int tv_content = 0x7f0a00f2;
		public static final int tv_name = 0x7f0a00f0;
		public static final int tv_price = 0x7f0a00f1;
		public static final int tv_time = 0x7f0a00f3;
		public static final int type = 0x7f0a00aa;
		public static final int unitlist = 0x7f0a012f;
		public static final int unitname = 0x7f0a005f;
		public static final int update = 0x7f0a011e;
		public static final int usDays = 0x7f0a006c;
		public static final int usTimes = 0x7f0a006b;
		public static final int usType = 0x7f0a006a;
		public static final int usage = 0x7f0a00ef;
		public static final int useday = 0x7f0a0100;
		public static final int usef = 0x7f0a00ff;
		public static final int usel = 0x7f0a00fe;
		public static final int usememo = 0x7f0a0101;
		public static final int usenumber = 0x7f0a005e;
		public static final int user = 0x7f0a0106;
		public static final int userrules = 0x7f0a00b0;
		public static final int view = 0x7f0a0046;
		public static final int viewSwitcher = 0x7f0a010f;
		public static final int view_pager = 0x7f0a00e7;
		public static final int waiting_cure = 0x7f0a007a;
		public static final int ways = 0x7f0a00f7;
		public static final int webview = 0x7f0a004d;
		public static final int wheel1 = 0x7f0a0125;
		public static final int wheel2 = 0x7f0a0126;
		public static final int wheel3 = 0x7f0a0127;
		public static final int wheel4 = 0x7f0a012d;
		public static final int wheel5 = 0x7f0a012e;
		public static final int work = 0x7f0a0043;
		public static final int xlistview_footer_content = 0x7f0a013e;
		public static final int xlistview_footer_hint_textview = 0x7f0a0140;
		public static final int xlistview_footer_progressbar = 0x7f0a013f;
		public static final int xlistview_header_arrow = 0x7f0a0145;
		public static final int xlistview_header_content = 0x7f0a0141;
		public static final int xlistview_header_hint_textview = 0x7f0a0143;
		public static final int xlistview_header_progressbar = 0x7f0a0146;
		public static final int xlistview_header_text = 0x7f0a0142;
		public static final int xlistview_header_time = 0x7f0a0144;
		public static final int years = 0x7f0a00ed;
		public static final int yes = 0x7f0a0129;
		public static final int yongfa = 0x7f0a011a;
		public static final int yongfatext = 0x7f0a011b;
		public static final int yongliang = 0x7f0a0118;
		public static final int yongliangtext = 0x7f0a0119;
		public static final int yzhz = 0x7f0a0055;
	}
	public static final class color {
		public static final int default_text = 0x7f04000f;
		public static final int gray = 0x7f040003;
		public static final int holo_blue_bright = 0x7f040000;
		public static final int hint_color = 0x7f04000c;
		public static final int light_gray = 0x7f040002;
		public static final int menu_bg = 0x7f040001;
		public static final int white = 0x7f040011;
		public static final int normal_color = 0x7f040010;
		public static final int province_line_border = 0x7f04000e;
		public static final int tab_bg = 0x7f040004;
		public static final int bg_light_blue = 0x7f040005;
		public static final int light_black = 0x7f040006;
		public static final int light_black_ = 0x7f040008;
		public static final int dialog_bg = 0x7f04000a;
		public static final int light_black_AA = 0x7f040007;
		public static final int no_color = 0x7f04000b;
		public static final int bar_text = 0x7f04000d;
		public static final int light_white_ = 0x7f040009;
	}
	public static final class layout {
		public static final int activity_add_check_item = 0x7f030000;
		public static final int activity_add_patient = 0x7f030001;
		public static final int activity_add_used_drug = 0x7f030002;
		public static final int activity_all_order = 0x7f030003;
		public static final int activity_all_order_details = 0x7f030004;
		public static final int activity_assay_charge_list = 0x7f030005;
		public static final int activity_care_items = 0x7f030006;
		public static final int activity_change_psd = 0x7f030007;
		public static final int activity_check_edid_memo = 0x7f030008;
		public static final int activity_check_report = 0x7f030009;
		public static final int activity_check_report_look = 0x7f03000a;
		public static final int activity_cure = 0x7f03000b;
		public static final int activity_cure_details = 0x7f03000c;
		public static final int activity_cure_process_detail = 0x7f03000d;
		public static final int activity_cure_process_detail_header = 0x7f03000e;
		public static final int activity_cure_time = 0x7f03000f;
		public static final int activity_diagnose = 0x7f030010;
		public static final int activity_dossier = 0x7f030011;
		public static final int activity_drug_charge_list = 0x7f030012;
		public static final int activity_edit_advantage = 0x7f030013;
		public static final int activity_edit_department = 0x7f030014;
		public static final int activity_edit_name = 0x7f030015;
		public static final int activity_edit_password = 0x7f030016;
		public static final int activity_edit_phone = 0x7f030017;
		public static final int activity_edit_screen_pass = 0x7f030018;
		public static final int activity_edit_work = 0x7f030019;
		public static final int activity_examination = 0x7f03001a;
		public static final int activity_fanxian_record = 0x7f03001b;
		public static final int activity_feed_back = 0x7f03001c;
		public static final int activity_first = 0x7f03001d;
		public static final int activity_flow_detail = 0x7f03001e;
		public static final int activity_flow_detail_header = 0x7f03001f;
		public static final int activity_forget_psd = 0x7f030020;
		public static final int activity_forget_screent_psd = 0x7f030021;
		public static final int activity_huli = 0x7f030022;
		public static final int activity_introduce = 0x7f030023;
		public static final int activity_lock = 0x7f030024;
		public static final int activity_login = 0x7f030025;
		public static final int activity_main = 0x7f030026;
		public static final int activity_medicine_categoey_detail = 0x7f030027;
		public static final int activity_medicine_category = 0x7f030028;
		public static final int activity_medicine_dosage = 0x7f030029;
		public static final int activity_medicine_group = 0x7f03002a;
		public static final int activity_medicine_instructions = 0x7f03002b;
		public static final int activity_medicine_list = 0x7f03002c;
		public static final int activity_medicine_times = 0x7f03002d;
		public static final int activity_medicine_use = 0x7f03002e;
		public static final int activity_menu_detail = 0x7f03002f;
		public static final int activity_my_message = 0x7f030030;
		public static final int activity_my_message_detail = 0x7f030031;
		public static final int activity_my_patient = 0x7f030032;
		public static final int activity_my_used_drug = 0x7f030033;
		public static final int activity_mypurpase = 0x7f030034;
		public static final int activity_news = 0x7f030035;
		public static final int activity_nursing_charge = 0x7f030036;
		public static final int activity_nursing_item = 0x7f030037;
		public static final int activity_nursing_item_all = 0x7f030038;
		public static final int activity_nursing_item_details = 0x7f030039;
		public static final int activity_nursing_set_time = 0x7f03003a;
		public static final int activity_opbook = 0x7f03003b;
		public static final int activity_open_bill = 0x7f03003c;
		public static final int activity_open_cfd = 0x7f03003d;
		public static final int activity_order_details = 0x7f03003e;
		public static final int activity_order_success = 0x7f03003f;
		public static final int activity_ordonnance = 0x7f030040;
		public static final int activity_ordonnance_all = 0x7f030041;
		public static final int activity_paizhao = 0x7f030042;
		public static final int activity_patient_detail = 0x7f030043;
		public static final int activity_patient_detail_header = 0x7f030044;
		public static final int activity_patient_details = 0x7f030045;
		public static final int activity_patient_info = 0x7f030046;
		public static final int activity_patient_info_edit = 0x7f030047;
		public static final int activity_patient_info_header = 0x7f030048;
		public static final int activity_patient_list = 0x7f030049;
		public static final int activity_prescription = 0x7f03004a;
		public static final int activity_promise_address = 0x7f03004b;
		public static final int activity_reg_select_hospital = 0x7f03004c;
		public static final int activity_register = 0x7f03004d;
		public static final int activity_register_success = 0x7f03004e;
		public static final int activity_screen_set_psd = 0x7f03004f;
		public static final int activity_screen_sure_psd = 0x7f030050;
		public static final int activity_select_hospital = 0x7f030051;
		public static final int activity_select_hospital_back = 0x7f030052;
		public static final int activity_select_nursing_item = 0x7f030053;
		public static final int activity_select_time_address = 0x7f030054;
		public static final int activity_setting = 0x7f030055;
		public static final int activity_start = 0x7f030056;
		public static final int activity_success_add_check_report = 0x7f030057;
		public static final int activity_tixian_record = 0x7f030058;
		public static final int activity_tixian_success = 0x7f030059;
		public static final int activity_tixian_yhk = 0x7f03005a;
		public static final int activity_tixian_zfb = 0x7f03005b;
		public static final int activity_used_drug = 0x7f03005c;
		public static final int activity_user_info = 0x7f03005d;
		public static final int activity_userules = 0x7f03005e;
		public static final int activity_write_medicine = 0x7f03005f;
		public static final int diagnose = 0x7f030060;
		public static final int dialog = 0x7f030061;
		public static final int drug_list_view = 0x7f030062;
		public static final int drug_menu_list = 0x7f030063;
		public static final int drug_type_1 = 0x7f030064;
		public static final int drug_type_2 = 0x7f030065;
		public static final int examination_item = 0x7f030066;
		public static final int flow_item = 0x7f030067;
		public static final int foot_item = 0x7f030068;
		public static final int gallery = 0x7f030069;
		public static final int gallery_item = 0x7f03006a;
		public static final int huli_item = 0x7f03006b;
		public static final int illness_desc = 0x7f03006c;
		public static final int image_indicator_layout = 0x7f03006d;
		public static final int item_add_check = 0x7f03006e;
		public static final int item_bank = 0x7f03006f;
		public static final int item_care_items = 0x7f030070;
		public static final int item_check_report = 0x7f030071;
		public static final int item_check_report_1 = 0x7f030072;
		public static final int item_check_report_2 = 0x7f030073;
		public static final int item_cure_process_items = 0x7f030074;
		public static final int item_cure_time = 0x7f030075;
		public static final int item_drug_fee = 0x7f030076;
		public static final int item_fanxian_record_list = 0x7f030077;
		public static final int item_gridview = 0x7f030078;
		public static final int item_medicine_list = 0x7f030079;
		public static final int item_medicine_list_1 = 0x7f03007a;
		public static final int item_medicine_name = 0x7f03007b;
		public static final int item_medicine_name_items = 0x7f03007c;
		public static final int item_medicine_times = 0x7f03007d;
		public static final int item_nurse_name_items = 0x7f03007e;
		public static final int item_tixian_record_list = 0x7f03007f;
		public static final int item_used_drug_type1 = 0x7f030080;
		public static final int item_used_drug_type2 = 0x7f030081;
		public static final int items_patient_details = 0x7f030082;
		public static final int layout_menu = 0x7f030083;
		public static final int loadingdialog = 0x7f030084;
		public static final int main = 0x7f030085;
		public static final int message_item = 0x7f030086;
		public static final int not_cure_patient_item = 0x7f030087;
		public static final int nurse_item_view = 0x7f030088;
		public static final int nursing_item = 0x7f030089;
		public static final int ordannonce_item = 0x7f03008a;
		public static final int patient_listitem = 0x7f03008b;
		public static final int popw_cancle = 0x7f03008c;
		public static final int popw_check_image = 0x7f03008d;
		public static final int popw_check_update = 0x7f03008e;
		public static final int popw_editheadlogo = 0x7f03008f;
		public static final int popw_input_times = 0x7f030090;
		public static final int popw_options = 0x7f030091;
		public static final int popw_select_area = 0x7f030092;
		public static final int popw_select_check = 0x7f030093;
		public static final int popw_select_group_num = 0x7f030094;
		public static final int popw_select_hospital = 0x7f030095;
		public static final int popw_select_time = 0x7f030096;
		public static final int popw_unit = 0x7f030097;
		public static final int prescription_item = 0x7f030098;
		public static final int refresh_footer = 0x7f030099;
		public static final int refresh_header = 0x7f03009a;
		public static final int select_nurse_item = 0x7f03009b;
		public static final int test = 0x7f03009c;
		public static final int titlebar = 0x7f03009d;
		public static final int unit_item = 0x7f03009e;
		public static final int useddrug_item = 0x7f03009f;
		public static final int xlistview_footer = 0x7f0300a0;
		public static final int xlistview_header = 0x7f0300a1;
	}
	public static final class menu {
		public static final int add_check_item = 0x7f090000;
		public static final int add_patient = 0x7f090001;
		public static final int add_used_drug = 0x7f090002;
		public static final int all_order = 0x7f090003;
		public static final int all_order_details = 0x7f090004;
		public static final int care_items = 0x7f090005;
		public static final int change_psd = 0x7f090006;
		public static final int check_edid_memo = 0x7f090007;
		public static final int check_report = 0x7f090008;
		public static final int check_report_look = 0x7f090009;
		public static final int cure = 0x7f09000a;
		public static final int cure_details = 0x7f09000b;
		public static final int cure_process_detail = 0x7f09000c;
		public static final int cure_time = 0x7f09000d;
		public static final int diagnose = 0x7f09000e;
		public static final int dossier = 0x7f09000f;
		public static final int edit_advantage = 0x7f090010;
		public static final int edit_department = 0x7f090011;
		public static final int edit_name = 0x7f090012;
		public static final int edit_password = 0x7f090013;
		public static final int edit_phone = 0x7f090014;
		public static final int edit_screen_pass = 0x7f090015;
		public static final int edit_work = 0x7f090016;
		public static final int examination = 0x7f090017;
		public static final int feed_back = 0x7f090018;
		public static final int first = 0x7f090019;
		public static final int flow_detail = 0x7f09001a;
		public static final int forget_psd = 0x7f09001b;
		public static final int forget_screent_psd = 0x7f09001c;
		public static final int huli = 0x7f09001d;
		public static final int lock = 0x7f09001e;
		public static final int login = 0x7f09001f;
		public static final int login_select_hospital = 0x7f090020;
		public static final int main = 0x7f090021;
		public static final int medicine_categoey_detail = 0x7f090022;
		public static final int medicine_category = 0x7f090023;
		public static final int medicine_dosage = 0x7f090024;
		public static final int medicine_group = 0x7f090025;
		public static final int medicine_instructions = 0x7f090026;
		public static final int medicine_list = 0x7f090027;
		public static final int medicine_times = 0x7f090028;
		public static final int medicine_use = 0x7f090029;
		public static final int menu_detail = 0x7f09002a;
		public static final int my_message = 0x7f09002b;
		public static final int my_message_detail = 0x7f09002c;
		public static final int my_patient = 0x7f09002d;
		public static final int my_used_drug = 0x7f09002e;
		public static final int nursing_item = 0x7f09002f;
		public static final int nursing_item_all = 0x7f090030;
		public static final int nursing_item_details = 0x7f090031;
		public static final int nursing_set_time = 0x7f090032;
		public static final int open_bill = 0x7f090033;
		public static final int order_details = 0x7f090034;
		public static final int order_success = 0x7f090035;
		public static final int ordonnance = 0x7f090036;
		public static final int ordonnance_all = 0x7f090037;
		public static final int patient_detail = 0x7f090038;
		public static final int patient_details = 0x7f090039;
		public static final int patient_info = 0x7f09003a;
		public static final int patient_info_edit = 0x7f09003b;
		public static final int patient_list = 0x7f09003c;
		public static final int prescription = 0x7f09003d;
		public static final int promise_address = 0x7f09003e;
		public static final int register = 0x7f09003f;
		public static final int register_success = 0x7f090040;
		public static final int screen_set_psd = 0x7f090041;
		public static final int screen_sure_psd = 0x7f090042;
		public static final int select_hospital = 0x7f090043;
		public static final int select_hospital_back = 0x7f090044;
		public static final int select_nursing_item = 0x7f090045;
		public static final int select_time_address = 0x7f090046;
		public static final int setting = 0x7f090047;
		public static final int start = 0x7f090048;
		public static final int success_add_check_report = 0x7f090049;
		public static final int used_drug = 0x7f09004a;
		public static final int user_info = 0x7f09004b;
		public static final int write_medicine = 0x7f09004c;
	}
	public static final class string {
		public static final int hello_world = 0x7f060002;
		public static final int action_settings = 0x7f060001;
		public static final int app_name = 0x7f060000;
		public static final int xlistview_header_hint_normal = 0x7f060003;
		public static final int xlistview_header_hint_ready = 0x7f060004;
		public static final int xlistview_header_hint_loading = 0x7f060005;
		public static final int xlistview_header_last_time = 0x7f060006;
		public static final int xlistview_footer_hint_normal = 0x7f060007;
		public static final int xlistview_footer_hint_ready = 0x7f060008;
		public static final int time_out = 0x7f060009;
		public static final int request_failed = 0x7f06000b;
		public static final int pull_to_refresh_footer_release_label = 0x7f06000c;
		public static final int pull_to_refresh_footer_pull_label = 0x7f06000d;
		public static final int pull_to_refresh_footer_refreshing_label = 0x7f06000e;
		public static final int pull_to_refresh_pull_label = 0x7f06000f;
		public static final int pull_to_refresh_release_label = 0x7f060010;
		public static final int pull_to_refresh_refreshing_label = 0x7f060011;
		public static final int sd_not_use = 0x7f06000a;
		public static final int title_activity_login = 0x7f060012;
		public static final int title_activity_start = 0x7f060013;
		public static final int title_activity_register = 0x7f060014;
		public static final int title_activity_screen_set_psd = 0x7f060015;
		public static final int title_activity_screen_sure_psd = 0x7f060016;
		public static final int title_activity_register_success = 0x7f060017;
		public static final int title_activity_user_info = 0x7f060018;
		public static final int title_activity_patient_list = 0x7f060019;
		public static final int title_activity_open_bill = 0x7f06001c;
		public static final int title_activity_diagnose = 0x7f06001b;
		public static final int title_activity_add_patient = 0x7f06001a;
		public static final int title_activity_check_report = 0x7f06001d;
		public static final int title_activity_edit_name = 0x7f06001e;
		public static final int title_activity_edit_work = 0x7f06001f;
		public static final int title_activity_edit_department = 0x7f060020;
		public static final int title_activity_edit_phone = 0x7f060021;
		public static final int title_activity_edit_password = 0x7f060022;
		public static final int title_activity_used_drug = 0x7f060023;
		public static final int title_activity_my_patient = 0x7f060024;
		public static final int title_activity_patient_info = 0x7f060025;
		public static final int title_activity_patient_info_edit = 0x7f060026;
		public static final int title_activity_patient_detail = 0x7f060027;
		public static final int title_activity_flow_detail = 0x7f060028;
		public static final int title_activity_promise_address = 0x7f06002a;
		public static final int title_activity_write_medicine = 0x7f06002c;
		public static final int title_activity_care_items = 0x7f06002d;
		public static final int title_activity_menu_detail = 0x7f06002e;
		public static final int title_activity_medicine_list = 0x7f06002f;
		public static final int title_activity_medicine_dosage = 0x7f060030;
		public static final int title_activity_medicine_group = 0x7f060031;
		public static final int title_activity_medicine_use = 0x7f060032;
		public static final int title_activity_medicine_instructions = 0x7f060033;
		public static final int title_activity_ordonnance_all = 0x7f060034;
		public static final int title_activity_nursing_item = 0x7f060035;
		public static final int title_activity_my_message = 0x7f060036;
		public static final int title_activity_my_message_detail = 0x7f060037;
		public static final int title_activity_my_used_drug = 0x7f060039;
		public static final int title_activity_add_used_drug = 0x7f06003a;
		public static final int title_activity_select_hospital = 0x7f060038;
		public static final int title_activity_setting = 0x7f06003b;
		public static final int title_activity_feed_back = 0x7f06003c;
		public static final int title_activity_cure_details = 0x7f060041;
		public static final int title_activity_add_check_item = 0x7f060029;
		public static final int title_activity_nursing_item_all = 0x7f06003f;
		public static final int title_activity_nursing_item_details = 0x7f06003e;
		public static final int title_activity_select_nursing_item = 0x7f06003d;
		public static final int title_activity_order_success = 0x7f060040;
		public static final int title_activity_patient_details = 0x7f060042;
		public static final int title_activity_cure_time = 0x7f060049;
		public static final int title_activity_edit_advantage = 0x7f06004a;
		public static final int title_activity_edit_screen_pass = 0x7f06004b;
		public static final int title_activity_select_hospital_back = 0x7f06004c;
		public static final int title_activity_nursing_set_time = 0x7f06004e;
		public static final int title_activity_medicine_times = 0x7f060043;
		public static final int title_activity_success_add_check_report = 0x7f06004d;
		public static final int title_activity_select_time_address = 0x7f060055;
		public static final int title_activity_all_order_details = 0x7f060054;
		public static final int title_activity_all_order = 0x7f060053;
		public static final int title_activity_change_psd = 0x7f060050;
		public static final int title_activity_forget_psd = 0x7f06004f;
		public static final int title_activity_medicine_categoey_detail = 0x7f060052;
		public static final int title_activity_medicine_category = 0x7f060051;
		public static final int title_activity_forget_screent_psd = 0x7f06005a;
		public static final int title_activity_login_select_hospital = 0x7f06005c;
		public static final int title_activity_first = 0x7f06005d;
		public static final int title_activity_cure = 0x7f060056;
		public static final int title_activity_lock = 0x7f060057;
		public static final int title_activity_cure_process_detail = 0x7f060058;
		public static final int title_activity_dossier = 0x7f060059;
		public static final int title_activity_check_edid_memo = 0x7f06005b;
		public static final int title_activity_check_report_look = 0x7f06002b;
		public static final int title_activity_order_details = 0x7f060044;
		public static final int title_activity_prescription = 0x7f060048;
		public static final int title_activity_ordonnance = 0x7f060045;
		public static final int title_activity_huli = 0x7f060046;
		public static final int title_activity_examination = 0x7f060047;
		public static final int title_activity_mypurpase = 0x7f06005e;
		public static final int title_activity_tixian_yjk = 0x7f06005f;
		public static final int title_activity_tixian_success = 0x7f060060;
		public static final int title_activity_tixian_zfb = 0x7f060061;
		public static final int title_activity_fanxian_record = 0x7f060063;
		public static final int title_activity_tixian_record = 0x7f060062;
		public static final int title_activity_userrules = 0x7f060065;
		public static final int title_activity_Introduce = 0x7f060064;
		public static final int title_activity_nusing_charge_list = 0x7f060068;
		public static final int title_activity_assay_charge_list = 0x7f060067;
		public static final int title_activity_drug_charge_list = 0x7f060069;
		public static final int title_activity_opbook = 0x7f060066;
		public static final int title_activity_open_cfd = 0x7f06006a;
		public static final int title_activity_paizhao = 0x7f06006b;
	}
	public static final class style {
		public static final int AppBaseTheme = 0x7f070000;
		public static final int AppTheme = 0x7f070001;
		public static final int btn = 0x7f070002;
		public static final int title_bar = 0x7f070003;
		public static final int MyDialog = 0x7f070004;
		// 进度框
		public static final int SpotsDialogDefault = 0x7f070005;
	}
	public static final class styleable {
		/**
		 * Attributes that can be used with a Dialog. <br>
		 * Includes the following attributes:<br>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <tr>
		 * <td>Attribute</td>
		 * <td>Description</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #Dialog_DialogSpotColor com.alvatix.doctorassistant:DialogSpotColor}</code></td>
		 * <td>spot color of current dialog</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #Dialog_DialogSpotCount com.alvatix.doctorassistant:DialogSpotCount}</code></td>
		 * <td>spot count of current dialog</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #Dialog_DialogTitleAppearance com.alvatix.doctorassistant:DialogTitleAppearance}</code></td>
		 * <td>title appearance of current dialog</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #Dialog_DialogTitleText com.alvatix.doctorassistant:DialogTitleText}</code></td>
		 * <td>title text of current dialog</td>
		 * </tr>
		 * </table>
		 * @see #Dialog_DialogSpotColor
		 * @see #Dialog_DialogSpotCount
		 * @see #Dialog_DialogTitleAppearance
		 * @see #Dialog_DialogTitleText
		 */
		public static final int[] Dialog = { com.alvatix.doctorassistant.R.attr.DialogTitleAppearance, com.alvatix.doctorassistant.R.attr.DialogTitleText, com.alvatix.doctorassistant.R.attr.DialogSpotColor, com.alvatix.doctorassistant.R.attr.DialogSpotCount };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#DialogSpotColor}
		 * attribute's value can be found in the {@link #Dialog} array.
		 * @attr description spot color of current dialog
		 */
		public static final int Dialog_DialogSpotColor = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#DialogSpotCount}
		 * attribute's value can be found in the {@link #Dialog} array.
		 * @attr description spot count of current dialog
		 */
		public static final int Dialog_DialogSpotCount = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#DialogTitleAppearance}
		 * attribute's value can be found in the {@link #Dialog} array.
		 * @attr description title appearance of current dialog
		 */
		public static final int Dialog_DialogTitleAppearance = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#DialogTitleText}
		 * attribute's value can be found in the {@link #Dialog} array.
		 * @attr description title text of current dialog
		 */
		public static final int Dialog_DialogTitleText = 1;
		/**
		 * Attributes that can be used with a RoundedImageView. <br>
		 * Includes the following attributes:<br>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <tr>
		 * <td>Attribute</td>
		 * <td>Description</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RoundedImageView_android_scaleType android:scaleType}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RoundedImageView_border_color com.alvatix.doctorassistant:border_color}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RoundedImageView_border_width com.alvatix.doctorassistant:border_width}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RoundedImageView_corner_radius com.alvatix.doctorassistant:corner_radius}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RoundedImageView_mutate_background com.alvatix.doctorassistant:mutate_background}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #RoundedImageView_oval com.alvatix.doctorassistant:oval}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * @see #RoundedImageView_android_scaleType
		 * @see #RoundedImageView_border_color
		 * @see #RoundedImageView_border_width
		 * @see #RoundedImageView_corner_radius
		 * @see #RoundedImageView_mutate_background
		 * @see #RoundedImageView_oval
		 */
		public static final int[] RoundedImageView = { 0x0101011d, com.alvatix.doctorassistant.R.attr.corner_radius, com.alvatix.doctorassistant.R.attr.border_width, com.alvatix.doctorassistant.R.attr.border_color, com.alvatix.doctorassistant.R.attr.mutate_background, com.alvatix.doctorassistant.R.attr.oval };
		/**
		 * <p>
		 * This symbol is the offset where the {@link android.R.attr#scaleType}
		 * attribute's value can be found in the {@link #RoundedImageView} array.
		 * 
		 * @attr name android:scaleType
		 */
		public static final int RoundedImageView_android_scaleType = 0;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#border_color}
		 * attribute's value can be found in the {@link #RoundedImageView} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:border_color
		 */
		public static final int RoundedImageView_border_color = 3;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#border_width}
		 * attribute's value can be found in the {@link #RoundedImageView} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:border_width
		 */
		public static final int RoundedImageView_border_width = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#corner_radius}
		 * attribute's value can be found in the {@link #RoundedImageView} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:corner_radius
		 */
		public static final int RoundedImageView_corner_radius = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#mutate_background}
		 * attribute's value can be found in the {@link #RoundedImageView} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:mutate_background
		 */
		public static final int RoundedImageView_mutate_background = 4;
		/**
		 * <p>
		 * This symbol is the offset where the {@link com.alvatix.doctorassistant.R.attr#oval}
		 * attribute's value can be found in the {@link #RoundedImageView} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:oval
		 */
		public static final int RoundedImageView_oval = 5;
		/**
		 * Attributes that can be used with a SlidingMenu. <br>
		 * Includes the following attributes:<br>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <tr>
		 * <td>Attribute</td>
		 * <td>Description</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #SlidingMenu_rightPadding com.alvatix.doctorassistant:rightPadding}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * @see #SlidingMenu_rightPadding
		 */
		public static final int[] SlidingMenu = { com.alvatix.doctorassistant.R.attr.rightPadding };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#rightPadding}
		 * attribute's value can be found in the {@link #SlidingMenu} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:rightPadding
		 */
		public static final int SlidingMenu_rightPadding = 0;
		/**
		 * Attributes that can be used with a roundedimageview. <br>
		 * Includes the following attributes:<br>
		 * <table border="2" width="85%" align="center" cellpadding="5">
		 * <tr>
		 * <td>Attribute</td>
		 * <td>Description</td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #roundedimageview_border_inside_color com.alvatix.doctorassistant:border_inside_color}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #roundedimageview_border_outside_color com.alvatix.doctorassistant:border_outside_color}</code></td>
		 * <td></td>
		 * </tr>
		 * <tr>
		 * <td><code>{@link #roundedimageview_border_thickness com.alvatix.doctorassistant:border_thickness}</code></td>
		 * <td></td>
		 * </tr>
		 * </table>
		 * @see #roundedimageview_border_inside_color
		 * @see #roundedimageview_border_outside_color
		 * @see #roundedimageview_border_thickness
		 */
		public static final int[] roundedimageview = { com.alvatix.doctorassistant.R.attr.border_thickness, com.alvatix.doctorassistant.R.attr.border_inside_color, com.alvatix.doctorassistant.R.attr.border_outside_color };
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#border_inside_color}
		 * attribute's value can be found in the {@link #roundedimageview} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:border_inside_color
		 */
		public static final int roundedimageview_border_inside_color = 1;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#border_outside_color}
		 * attribute's value can be found in the {@link #roundedimageview} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:border_outside_color
		 */
		public static final int roundedimageview_border_outside_color = 2;
		/**
		 * <p>
		 * This symbol is the offset where the
		 * {@link com.alvatix.doctorassistant.R.attr#border_thickness}
		 * attribute's value can be found in the {@link #roundedimageview} array.
		 * 
		 * @attr name com.alvatix.doctorassistant:border_thickness
		 */
		public static final int roundedimageview_border_thickness = 0;
	}
}
