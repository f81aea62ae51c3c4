/*
 * Declares the Retrofit endpoints the app calls on its business backend: sign-up, login and
 * password recovery, email verification, profile updates, business onboarding and editing,
 * memberships, deals and business images. Every method is a POST that sends one request object as
 * the body and returns an unexecuted Call typed to the matching response class. The Retrofit
 * instance's converter turns the request object into that body. Callers get an implementation from
 * Retrofit.create and run each Call once with execute or enqueue; a used Call must be cloned to
 * retry.
 */
package renbevel.com.renbevel.webservices;

import renbevel.com.renbevel.models.request.AddBusinessRequestPojo;
import renbevel.com.renbevel.models.request.AddDealRequestPojo;
import renbevel.com.renbevel.models.request.AddImageRequestPojo;
import renbevel.com.renbevel.models.request.AddMembershipRequestPojo;
import renbevel.com.renbevel.models.request.BusinesscategoriesRequestPojo;
import renbevel.com.renbevel.models.request.CheckBubblesRequestPojo;
import renbevel.com.renbevel.models.request.CheckMembershipRequestPojo;
import renbevel.com.renbevel.models.request.ClaimBusinessReqPojo;
import renbevel.com.renbevel.models.request.DashboardDetailRequestPojo;
import renbevel.com.renbevel.models.request.DealActiveRequestPojo;
import renbevel.com.renbevel.models.request.DeleteDealRequestPojo;
import renbevel.com.renbevel.models.request.DeleteImageRequestPojo;
import renbevel.com.renbevel.models.request.EditBusinessRequestPojo;
import renbevel.com.renbevel.models.request.ForgotPasswordRequestPojo;
import renbevel.com.renbevel.models.request.GetBusinessListRequestPojo;
import renbevel.com.renbevel.models.request.GetDealsRequestPojo;
import renbevel.com.renbevel.models.request.GetImagesRequestPojo;
import renbevel.com.renbevel.models.request.GetMembershipRequestPojo;
import renbevel.com.renbevel.models.request.GetProfileRequestPojo;
import renbevel.com.renbevel.models.request.GetScreenRequestPojo;
import renbevel.com.renbevel.models.request.NormalLoginreqPojo;
import renbevel.com.renbevel.models.request.NormalRegRequestPojo;
import renbevel.com.renbevel.models.request.OTPVerifyRequestPojo;
import renbevel.com.renbevel.models.request.PojoUpdateUserProfileRequest;
import renbevel.com.renbevel.models.request.ResendRequestPojo;
import renbevel.com.renbevel.models.request.SocialLoginRequestPojo;
import renbevel.com.renbevel.models.request.SocialRegRequestPojo;
import renbevel.com.renbevel.models.request.UpdateAccountRequestPojo;
import renbevel.com.renbevel.models.response.AddBusinessResponsePojo;
import renbevel.com.renbevel.models.response.AddDealResponsePojo;
import renbevel.com.renbevel.models.response.AddImageResponsePojo;
import renbevel.com.renbevel.models.response.AddMembershipResponsePojo;
import renbevel.com.renbevel.models.response.BusinessCategoriesResponsePojo;
import renbevel.com.renbevel.models.response.CheckBubblesResponsePojo;
import renbevel.com.renbevel.models.response.CheckMembershipResponsePojo;
import renbevel.com.renbevel.models.response.ClaimBusinessResPojo;
import renbevel.com.renbevel.models.response.DashboardDetailResponsePojo;
import renbevel.com.renbevel.models.response.DealActiveResponsePojo;
import renbevel.com.renbevel.models.response.DeleteDealResponsePojo;
import renbevel.com.renbevel.models.response.DeleteImageResponsePojo;
import renbevel.com.renbevel.models.response.EditBusinessResponsePojo;
import renbevel.com.renbevel.models.response.ForgotPasswordResponsePojo;
import renbevel.com.renbevel.models.response.GetBusinessListResponsePojo;
import renbevel.com.renbevel.models.response.GetDealsResponsePojo;
import renbevel.com.renbevel.models.response.GetImagesResponsePojo;
import renbevel.com.renbevel.models.response.GetMembershipResponsePojo;
import renbevel.com.renbevel.models.response.GetProfileResponsePojo;
import renbevel.com.renbevel.models.response.GetScreenResponsePojo;
import renbevel.com.renbevel.models.response.NormalLoginResPojo;
import renbevel.com.renbevel.models.response.NormalRegResponsePojo;
import renbevel.com.renbevel.models.response.OTPVerifyResponsePojo;
import renbevel.com.renbevel.models.response.PojoUpadteUserProfileResponse;
import renbevel.com.renbevel.models.response.ResendResponsePojo;
import renbevel.com.renbevel.models.response.SocialLoginResponse;
import renbevel.com.renbevel.models.response.SocialRegResponsePojo;
import renbevel.com.renbevel.models.response.UpdateAccountResponsePojo;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface Apiinterface {

    /**
     * Paths begin with a slash, so Retrofit resolves them against the root of the base URL's host.
     * If the base URL were a host plus api/, this request would go to the host's
     * business_registration, and api/ would be dropped. Every endpoint below follows this rule.
     */
    @POST("/business_registration")
    Call<NormalRegResponsePojo> normalsignup(@Body NormalRegRequestPojo request);

    /**
     * Nothing is sent until execute or enqueue; with enqueue on Android, the callback runs on the
     * main thread, so UI updates there need no extra hand-off.
     */
    @POST("/business_login")
    Call<NormalLoginResPojo> normallogin(@Body NormalLoginreqPojo request);

    @POST("/business_forgot_password")
    Call<ForgotPasswordResponsePojo> forgotpassword(@Body ForgotPasswordRequestPojo request);

    @POST("/business_social_login")
    Call<SocialLoginResponse> sociallogin(@Body SocialLoginRequestPojo request);

    @POST("/business_social_registration")
    Call<SocialRegResponsePojo> socialreg(@Body SocialRegRequestPojo request);

    /**
     * updateaccount, two methods below, posts to the social variant of this path with its own
     * request and response types.
     */
    @POST("/business_update_profile")
    Call <PojoUpadteUserProfileResponse> updateUserProfile(@Body PojoUpdateUserProfileRequest request);

    @POST("/business_social_update_profile")
    Call <UpdateAccountResponsePojo> updateaccount(@Body UpdateAccountRequestPojo request);
    /**
     * Pairs with resendotpverify: this path submits a verification code, and the next one asks the
     * server to send another.
     */
    @POST("/business_email_verification")
    Call<OTPVerifyResponsePojo> otpverify(@Body OTPVerifyRequestPojo request);
    @POST("/business_resend_verificationcode")
    Call<ResendResponsePojo> resendotpverify(@Body ResendRequestPojo request);
    @POST("/business_user_info")
    Call<GetProfileResponsePojo> getuserprofile(@Body GetProfileRequestPojo request);
    /**
     * The Java name differs from the path (getscreen posts to check_business_status), so search by
     * path when matching server routes.
     */
    @POST("/check_business_status")
    Call<GetScreenResponsePojo> getscreen(@Body GetScreenRequestPojo request);
    @POST("/business_categories")
    Call<BusinessCategoriesResponsePojo> getcategories(@Body BusinesscategoriesRequestPojo request);
    @POST("/business_onboard_registration")
    Call<AddBusinessResponsePojo> addbusiness(@Body AddBusinessRequestPojo request);
    /**
     * detailrequest posts to get_business_info and returns the dashboard detail type.
     */
    @POST("/get_business_info")
    Call<DashboardDetailResponsePojo> detailrequest(@Body DashboardDetailRequestPojo request);
    @POST("/update_onboard_business")
    Call<EditBusinessResponsePojo> editbusiness(@Body EditBusinessRequestPojo request);
    @POST("/business_claim_status")
    Call<ClaimBusinessResPojo> claimreq(@Body ClaimBusinessReqPojo request);
    @POST("/check_membership")
    Call<CheckMembershipResponsePojo> checkmembership(@Body CheckMembershipRequestPojo request);
    @POST("/business_memberships")
    Call<GetMembershipResponsePojo> getmemberships(@Body GetMembershipRequestPojo request);
    @POST("/business_add_membership")
    Call<AddMembershipResponsePojo> addmembership(@Body AddMembershipRequestPojo request);
    /**
     * get_deals keeps the path's snake case as its Java name, unlike its neighbours; callers must
     * use this exact name.
     */
    @POST("/get_deals")
    Call<GetDealsResponsePojo> get_deals(@Body GetDealsRequestPojo request);
    /**
     * Deals are stored, activated and deleted through three separate paths, each with its own
     * request type.
     */
    @POST("/store_deal")
    Call<AddDealResponsePojo> addDeal(@Body AddDealRequestPojo request);
    @POST("/deal_activate")
    Call<DealActiveResponsePojo> dealactive(@Body DealActiveRequestPojo request);
    @POST("/delete_deal")
    Call<DeleteDealResponsePojo> deletedeal(@Body DeleteDealRequestPojo request);
    /**
     * Retrofit sends the path string exactly as written, so it must match the server route
     * character for character.
     */
    @POST("/user_proifle_bubbles_check")
    Call<CheckBubblesResponsePojo> checkbubbles(@Body CheckBubblesRequestPojo request);

    @POST("/get_business_images")
    Call<GetImagesResponsePojo> getmultiplesimages(@Body GetImagesRequestPojo request);
    @POST("/get_user_business_list")
    Call<GetBusinessListResponsePojo> getbusinesslist(@Body GetBusinessListRequestPojo request);
    @POST("/add_business_image")
    Call<AddImageResponsePojo> addimage(@Body AddImageRequestPojo request);
    /**
     * Deleting an image uses its own request type, separate from the deal deletion above.
     */
    @POST("/delete_business_image")
    Call<DeleteImageResponsePojo> deleteimage(@Body DeleteImageRequestPojo request);

}
