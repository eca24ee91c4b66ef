package com.fentevo.bharatmall.ApplicationConfigure;

/**
 * The backend's addresses and access key. Every URL is built on one host, which the setting
 * (system property) "bharatmall.host" points at another server, e.g. http://127.0.0.1:8080/;
 * "bharatmall.shop" does the same for the host of the member sheet.
 */
public class ApplicationConfigure {

    public static final String Host = System.getProperty("bharatmall.host", "https://store.example/");
    public static final String ShopHost = System.getProperty("bharatmall.shop", "https://shop.example/");
    private static final String Api = Host + "WebAPI/api/";

    /**
     * Sent as the "AccessKey" form field, e.g. by ForgotPasswordActivity; it can be replaced
     * through the "bharatmall.token" property.
     */
    public static final String Token = System.getProperty("bharatmall.token", "BharatMallAndroid");

    /**
     * Plain "Service" path under the same API base as the named endpoints below.
     */
    public static final String url = Api + "Service";
    public static final String GetBestofferAndTopCategory = Api + "GetBestofferAndTopCategory";
    public static final String GetRewardPoints = Api + "GetRewardPoints";
    public static final String GetLocalUserAddress = Api + "GetLocalUserAddress";
    public static final String SubCategoriesUrl = Api + "SubCategories";
    public static final String ProductDetailsUrl = Api + "ProductDetails";
    public static final String AutoCompleteProductSearch = Api + "AutoCompleteProductSearch";
    public static final String Cart = Api + "Cart";
    public static final String Login = Api + "Login";
    public static final String ForgotPassword = Api + "ForgotPassword";
    public static final String CreateAc = Api + "CreateAc";
    public static final String GetSponsor = Api + "GetSponsor";
    public static final String MenberRegister = Api + "MenberRegister";
    public static final String Order = Api + "Order";
    public static final String FinalOrderDetail = Api + "FinalOrderDetail";
    public static final String ApplyPromoCode = Api + "ApplyPromoCode";
    public static final String SaveOrder = Api + "SaveOrder";
    public static final String PaymentGetCheckSum = Api + "PaymentGetCheckSum";
    public static final String VerifyPaytmCheckSum = Api + "VerifyPaytmCheckSum";
    public static final String OrderDetail = Api + "OrderDetail";
    public static final String OrderCancel = Api + "OrderCancel";
    public static final String BharatDetail = Api + "BharatDetail";
}
