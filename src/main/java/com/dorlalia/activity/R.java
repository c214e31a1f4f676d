package com.dorlalia.activity;

public final class R {
	public static final class attr {
	}
	public static final class color {
		public static final int black=0x7f040003;//黑色
		public static final int clickbackground=0x7f040004;//选中背景
		
		public static final int loginbgcolor=0x7f040000;//登录界面配色
		public static final int textcolor=0x7f040001;//登录界面字体颜色
		public static final int titlebackgroundcolor=0x7f040002;//登录界面顶部字体背景色
		

	}
	
	public static final class drawable {
		public static final int addserver=0x7f020000;
		public static final int back=0x7f020001;
		public static final int ckjxpj=0x7f020002;
		public static final int clickbackground=0x7f020003;
		public static final int cxkc=0x7f020004;
		public static final int deleteserver=0x7f020005;
		public static final int djksbm=0x7f020006;
		public static final int dongyin=0x7f020007;
		public static final int guanliguiding=0x7f020008;
		public static final int hqxf=0x7f020009;
		public static final int icon=0x7f02000a;
		public static final int jcdz=0x7f02000b;
		public static final int jiaowudongtai=0x7f02000c;
		public static final int jiaoxuegongzuoliang=0x7f02000d;
		public static final int jiaoxuepingjia=0x7f02000e;
		public static final int jxrw=0x7f02000f;
		public static final int kaoshianpai=0x7f020010;
		public static final int kingo=0x7f020011;
		public static final int kingologo=0x7f020012;
		public static final int login_background=0x7f020013;
		public static final int login_center=0x7f020014;
		public static final int login_foot=0x7f020015;
		public static final int login_title=0x7f020016;
		public static final int lrkcjl=0x7f020017;
		public static final int mykebiao=0x7f020018;
		public static final int myscore=0x7f020019;
		public static final int schoolcard=0x7f02001a;
		public static final int shengqingtiaoke=0x7f02001b;
		public static final int shenqingbukao=0x7f02001c;
		public static final int shenqingchongxiu=0x7f02001d;
		public static final int shenqinghuankao=0x7f02001e;
		public static final int shenqingyidong=0x7f02001f;
		public static final int tiaokeinfo=0x7f020020;
		public static final int tjjxpj=0x7f020021;
		public static final int updateserver=0x7f020022;
		public static final int userinfo=0x7f020023;
		public static final int wenjuandiaocha=0x7f020024;
		public static final int wspj=0x7f020025;
		public static final int xgmm=0x7f020026;
		public static final int xiaoli=0x7f020027;
		public static final int xiugaimima=0x7f020028;
		public static final int xuefengyaoqiu=0x7f020029;
		public static final int xueyejinzhan=0x7f02002a;
		public static final int ydsq=0x7f02002b;
		public static final int yjfk=0x7f02002c;
		
	}
	public static final class id {
		public static final int ItemImage = 0x7f070031;
		public static final int ItemText = 0x7f070032;
		public static final int addserverBtn = 0x7f070002;
		public static final int addserverschoolnameTxt = 0x7f070000;
		public static final int addserversserverpathTxt = 0x7f070001;
		public static final int btnquxiao = 0x7f070053;
		public static final int btntijiao = 0x7f070052;
		public static final int canaddserverbtn = 0x7f070003;
		public static final int cancelJxapSearch = 0x7f070095;
		public static final int cancelKccxSearch = 0x7f07001b;
		public static final int cancelKsapSearch = 0x7f070025;
		public static final int cancelwspjSearch = 0x7f070042;
		public static final int cancelwspjtjSearch = 0x7f07004b;
		public static final int canupdateserverbtn = 0x7f07008b;
		public static final int cb = 0x7f070036;
		public static final int cxkcWebview = 0x7f07005e;
		public static final int cxkcgridview = 0x7f07005f;
		public static final int deleteServerWebview = 0x7f070008;
		public static final int deleteservergridview = 0x7f070007;
		public static final int djksWebview = 0x7f070009;
		public static final int djksgridview = 0x7f07000a;
		public static final int feedBack = 0x7f070006;
		public static final int feedSubmitBtn = 0x7f070005;
		public static final int feedbackTxt = 0x7f070004;
		public static final int fri = 0x7f07000b;
		public static final int gridview = 0x7f070060;
		public static final int isSaveCheck = 0x7f07002e;
		public static final int itemTitle = 0x7f070035;
		public static final int jcdzgridview = 0x7f070010;
		public static final int jcdzsearch = 0x7f07000e;
		public static final int jcdzwebview = 0x7f07000f;
		public static final int jcdzxnxq = 0x7f07000d;
		public static final int jiaowudongtai = 0x7f070011;
		public static final int jwdtgridview = 0x7f070012;
		public static final int jxapgridview = 0x7f070091;
		public static final int jxapinfoWebview = 0x7f070090;
		public static final int jxaplcspinner = 0x7f070093;
		public static final int jxapxnxqspinner = 0x7f070092;
		public static final int jxrwWeb = 0x7f070017;
		public static final int jxrwgridview = 0x7f070013;
		public static final int jxrwquerybutton = 0x7f070016;
		public static final int jxrwxn = 0x7f070014;
		public static final int jxrwxq = 0x7f070015;
		public static final int kccxkslcspinner = 0x7f070019;
		public static final int kccxxnxqspinner = 0x7f070018;
		public static final int kcgridview = 0x7f07001d;
		public static final int kcinfoWebview = 0x7f07001c;
		public static final int kcinfolrWebview = 0x7f07001e;
		public static final int kctztable = 0x7f07000c;
		public static final int kechengName = 0x7f070073;
		public static final int kechenginfoquerybutton = 0x7f070070;
		public static final int kpkcdfWebview = 0x7f07003c;
		public static final int kpkcdfgridview = 0x7f07003d;
		public static final int ksapgridview = 0x7f070021;
		public static final int ksapinfoWebview = 0x7f070020;
		public static final int kslcspinner = 0x7f070023;
		public static final int ksmingceWebview = 0x7f07001f;
		public static final int lblnewPassworld = 0x7f07004e;
		public static final int lblnewPassworld2 = 0x7f070050;
		public static final int lbloldPassword = 0x7f07004c;
		public static final int linshicheck = 0x7f070075;
		public static final int loginBtn = 0x7f07002f;
		public static final int logopng = 0x7f070027;
		public static final int mainTab = 0x7f070026;
		public static final int main_foot = 0x7f070030;
		public static final int mon = 0x7f070033;
		public static final int myListItem = 0x7f070034;
		public static final int myscore = 0x7f07003a;
		public static final int myscoretable = 0x7f070037;
		public static final int newPassworld = 0x7f07004f;
		public static final int newPassworld2 = 0x7f070051;
		public static final int oldPassword = 0x7f07004d;
		public static final int radioGroup = 0x7f070076;
		public static final int sat = 0x7f070054;
		public static final int schoolInfoWebView = 0x7f070059;
		public static final int schoolNameLab = 0x7f070028;
		public static final int schoolNameText = 0x7f070057;
		public static final int schoolSearchbutton = 0x7f070058;
		public static final int scorequeryback = 0x7f07003b;
		public static final int scorequerybutton = 0x7f070039;
		public static final int searchJxap = 0x7f070094;
		public static final int searchKccx = 0x7f07001a;
		public static final int searchKsap = 0x7f070024;
		public static final int searchwspjcx = 0x7f070041;
		public static final int serconfig = 0x7f07005a;
		public static final int serverConfigBtn = 0x7f07005d;
		public static final int serverconfiggridview = 0x7f07005b;
		public static final int serverconfigwebview = 0x7f07005c;
		public static final int shangkebanji = 0x7f070074;
		public static final int stutiaokegridview = 0x7f070062;
		public static final int stutiaokewebview = 0x7f070061;
		public static final int stuxuefengridview = 0x7f070067;
		public static final int stuxuefensearch = 0x7f070065;
		public static final int stuxuefenwebview = 0x7f070066;
		public static final int stuxuefenxnxq = 0x7f070064;
		public static final int stuyidngwebview = 0x7f070068;
		public static final int stuyidonggridview = 0x7f070069;
		public static final int submitwspjtjcx = 0x7f07004a;
		public static final int sun = 0x7f07006a;
		public static final int table2 = 0x7f070063;
		public static final int tableLayout1 = 0x7f070055;
		public static final int tableRow1 = 0x7f070056;
		public static final int textView1 = 0x7f070029;
		public static final int textView2 = 0x7f07002b;
		public static final int textView5 = 0x7f07002d;
		public static final int teagridview = 0x7f07006b;
		public static final int thu = 0x7f07006c;
		public static final int tiaokeBackBtn = 0x7f070083;
		public static final int tiaokeWeb = 0x7f070071;
		public static final int tiaokeYuanyin = 0x7f070079;
		public static final int tiaokegridview = 0x7f070072;
		public static final int tiaokeinfoWeb = 0x7f070084;
		public static final int tiaokeinfodidian = 0x7f07007f;
		public static final int tiaokeinfodidianCheck = 0x7f07007e;
		public static final int tiaokeinfojiaoshi = 0x7f070081;
		public static final int tiaokeinfojiaoshiCheck = 0x7f070080;
		public static final int tiaokeinfojieci = 0x7f07007d;
		public static final int tiaokeinfojieciCheck = 0x7f07007c;
		public static final int tiaokeinfoquerygridview = 0x7f070085;
		public static final int tiaokeinfozhouci = 0x7f07007b;
		public static final int tiaokeinfozhouciCheck = 0x7f07007a;
		public static final int tiaokeradio = 0x7f070077;
		public static final int tiaoketable = 0x7f07006d;
		public static final int tiaokexn = 0x7f07006e;
		public static final int tiaokexq = 0x7f07006f;
		public static final int tingkeradio = 0x7f070078;
		public static final int titleId = 0x7f07008e;
		public static final int tijiaoTiaokeBtn = 0x7f070082;
		public static final int tue = 0x7f070086;
		public static final int updateschoolname = 0x7f070087;
		public static final int updateserverBtn = 0x7f07008a;
		public static final int updateserverpathTxt = 0x7f070089;
		public static final int updateserverschoolnameTxt = 0x7f070088;
		public static final int userName = 0x7f07002a;
		public static final int userPassworld = 0x7f07002c;
		public static final int versionchange = 0x7f07008c;
		public static final int wed = 0x7f07008d;
		public static final int weekgridview = 0x7f07008f;
		public static final int wspjjgWebview = 0x7f070043;
		public static final int wspjjggridview = 0x7f070044;
		public static final int wspjkcWebview = 0x7f070045;
		public static final int wspjkcgridview = 0x7f070046;
		public static final int wspjlcspinner = 0x7f07003f;
		public static final int wspjlctjcxspinner = 0x7f070049;
		public static final int wspjtjWebview = 0x7f070047;
		public static final int wspjtjcxxnxqspinner = 0x7f070048;
		public static final int wspjxnxqspinner = 0x7f07003e;
		public static final int wspjztspinner = 0x7f070040;
		public static final int xnxq = 0x7f070038;
		public static final int xnxqspinner = 0x7f070022;
		public static final int xyjzWebview = 0x7f070096;
		public static final int xyjzgridview = 0x7f070097;
		

	
	}
	public static final class layout {
		public static final int addserverpopwin = 0x7f030000;
		public static final int customerfeedback = 0x7f030001;
		public static final int deleteserver = 0x7f030002;
		public static final int dengjibaoming = 0x7f030003;
		public static final int fri = 0x7f030004;
		public static final int jiaocaiduizhang = 0x7f030005;
		public static final int jiaowudongtai = 0x7f030006;
		public static final int jxrw = 0x7f030007;
		public static final int kaochangchaxun = 0x7f030008;
		public static final int kaochanginfo = 0x7f030009;
		public static final int kaochanginfoluru = 0x7f03000a;
		public static final int kaoshengmingce = 0x7f03000b;
		public static final int kaoshianpaiinfo = 0x7f03000c;
		public static final int kaoshianpaisearch = 0x7f03000d;
		public static final int main = 0x7f03000e;
		public static final int menu_item = 0x7f03000f;
		public static final int mon = 0x7f030010;
		public static final int mylist_view_item = 0x7f030011;
		public static final int myscore = 0x7f030012;
		public static final int networkpjckdf = 0x7f030013;
		public static final int networkpjcz = 0x7f030014;
		public static final int networkpjjieguo = 0x7f030015;
		public static final int networkpjkc = 0x7f030016;
		public static final int networkpjtj = 0x7f030017;
		public static final int networkpjtjcx = 0x7f030018;
		public static final int passwordupdate = 0x7f030019;
		public static final int sat = 0x7f03001a;
		public static final int schoolregister = 0x7f03001b;
		public static final int serverpathconfig = 0x7f03001c;
		public static final int servicepathconfig = 0x7f03001d;
		public static final int stuchongxiukechen = 0x7f03001e;
		public static final int stuindex = 0x7f03001f;
		public static final int stutiaokeinfo = 0x7f030020;
		public static final int stuxuefen = 0x7f030021;
		public static final int stuyidong = 0x7f030022;
		public static final int sun = 0x7f030023;
		public static final int teaindex = 0x7f030024;
		public static final int thu = 0x7f030025;
		public static final int tiaoke = 0x7f030026;
		public static final int tiaokeinfo = 0x7f030027;
		public static final int tiaokeinfoquery = 0x7f030028;
		public static final int tue = 0x7f030029;
		public static final int updateschoolinfo = 0x7f03002a;
		public static final int versionchange = 0x7f03002b;
		public static final int wed = 0x7f03002c;
		public static final int week = 0x7f03002d;
		public static final int workloadinfo = 0x7f03002e;
		public static final int workloadsearch = 0x7f03002f;
		public static final int xueyejinzhan = 0x7f030030;
	}
	public static final class string {
		public static final int app_name = 0x7f050001;
		public static final int app_name2 = 0x7f050002;
		public static final int app_name3 = 0x7f050003;
		public static final int cancel = 0x7f05000e;
		public static final int chengji = 0x7f050005;
		public static final int gerenshixiang = 0x7f05000b;
		public static final int hello = 0x7f050000;
		public static final int kebiao = 0x7f050004;
		public static final int login = 0x7f05000a;
		public static final int mykebiao = 0x7f05000f;
		public static final int schollName = 0x7f050008;
		public static final int userNameLbl = 0x7f050007;
		public static final int userPassworld = 0x7f050009;
		public static final int xiaoli = 0x7f05000d;
		public static final int xiaoyuanka = 0x7f05000c;
		public static final int xuanke = 0x7f050006;
		
	}
	
	 public static final class style{
			public static final int WindowTitleBackground=0x7f060000;//自定义样式
			public static final int myTheme=0x7f060001;//自定义样式
			
	}

}
