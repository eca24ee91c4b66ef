/*
 * Shows a vertical list of main categories that each expand into a three-column grid of their
 * categories; tapping a category opens a detail screen with its subcategories. onCreate binds the
 * views, builds a progress dialog and, when a connection is found, posts one request through
 * CustomVolley. The response holds three JSON arrays that fill three shared lists: main
 * categories, categories and subcategories. The two inner adapters read those outer lists and link
 * rows by matching IDs. A cart badge shows the row count of the MyCart table and is refreshed in
 * onCreate and onResume.
 */
package com.fentevo.bharatmall.Activitys;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.fentevo.bharatmall.ApplicationConfigure.ApplicationConfigure;
import com.fentevo.bharatmall.ModelClasses.Categories;
import com.fentevo.bharatmall.ModelClasses.MainCategories;
import com.fentevo.bharatmall.ModelClasses.SubCategories;
import com.fentevo.bharatmall.R;
import com.fentevo.bharatmall.Support.AlertDialogManager;
import com.fentevo.bharatmall.Support.ConnectionDetector;
import com.fentevo.bharatmall.Support.CustomVolley;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerDelete;
import com.fentevo.bharatmall.databaseOperation.DataBaseHandlerSelect;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class CategioresActivity extends AppCompatActivity {
    /**
     * Passed to CustomVolley as the request tag.
     */
    private static String TAG = CategioresActivity.class.getSimpleName();
    /**
     * Progress dialog shown while the request runs; every callback path dismisses it.
     */
    Dialog pd;

    ImageView btnCart,imgeditAddress,imBack;
    TextView tvAppBarTitleName,txCart;
    RecyclerView mainCategioresRc;
    AlertDialogManager alertDialogManager;
    ConnectionDetector cd;
    /**
     * Used only to empty the CategoryDetail table before a response is parsed.
     */
    DataBaseHandlerDelete dbDelected = new DataBaseHandlerDelete(this);
    /**
     * These three lists are filled from the response; the nested adapters read CategoriesList and
     * subCategoriesList directly from this activity instance.
     */
    List<MainCategories> mainCategoriesList = new ArrayList<>();
    List<Categories> CategoriesList = new ArrayList<>();
    List<SubCategories>subCategoriesList = new ArrayList<>();
    DataBaseHandlerSelect dbSelect = new DataBaseHandlerSelect(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_categiores);
        // Must run before setOnClickLisners and setItemCountToCarts, because both dereference
        // views that are null until they are looked up here.
        getControls();
        pd = new Dialog(this, R.style.CustomDialog);
        pd.setContentView(R.layout.progress_dialog);
        pd.setCancelable(false);
        // A transparent window background lets only the dialog layout's own content show.
        pd.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        final TextView tvLoadingMsg = pd.findViewById(R.id.id_tv_loadingmsg);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Rg.ttf");
        tvLoadingMsg.setTypeface(typeface);
        tvLoadingMsg.setText("Loading ...");
        cd = new ConnectionDetector(this);
        alertDialogManager = new AlertDialogManager();
        setOnClickLisners();
        // Without a connection no request is sent, so the list stays empty and only an alert
        // appears; the cart badge is still updated below.
        if (cd.isConnectingToInternet()) {
            mainCategoriesList.clear();
            subCategoriesList.clear();
            CategoriesList.clear();
            getmainCategoriesRecords();
        }
        else {
            alertDialogManager.showAlertDialog(CategioresActivity.this,"No Connection", "Please check your internet connection." ,true);
        }
        // The badge shows how many rows the MyCart table holds.
        setItemCountToCarts(dbSelect.getTotlaInsertedRow("MyCart"));

    }
    /**
     * A count of zero hides the badge. For example, 3 rows makes it visible with the text "3" in
     * the bold font.
     */
    private void setItemCountToCarts(int rowCount) {
        if (rowCount == 0) {
            txCart.setVisibility(View.GONE);
        } else {
            txCart.setVisibility(View.VISIBLE);
            txCart.setText(String.valueOf(rowCount));
            Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Aller_Bd.ttf");
            txCart.setTypeface(typeface);
            Log.d("error","");
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the count so that rows added or removed on another screen, such as
        // CartActivity, show when the user returns.
        setItemCountToCarts(dbSelect.getTotlaInsertedRow("MyCart"));
    }
    /**
     * Returns the installed package's versionName. If the package lookup fails, it shows a toast
     * and returns an empty string. The result is sent as AndroidVersion with the request.
     */
    public String getVersionName() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e){
            Toast.makeText(getApplicationContext(), "Not Able To Get Version Name", Toast.LENGTH_LONG).show();
            e.printStackTrace();
            version = "";
        }
        return version;
    }
    /**
     * Scratch reference reused by the Table loop; each iteration assigns a new object, so the list
     * entries are distinct.
     */
    MainCategories mainCategories;
    /**
     * Builds the form parameters, including ApplicationConfigure.Token as AccessKey, shows the
     * dialog and posts to ApplicationConfigure.url; the result is handled asynchronously in the
     * callbacks below.
     */
    private void getmainCategoriesRecords() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("UserID", "");
        params.put("Password","");
        params.put("IMEINO", "");
        params.put("CallType", "Home");
        params.put("Latitude", "");
        params.put("Longitude","");
        params.put("IPAddress", "");
        params.put("AndroidVersion",getVersionName());
        params.put("AccessKey", ApplicationConfigure.Token);
        if (pd != null) {
            pd.show();
        }
        CustomVolley.getInstance().postVolley(CategioresActivity.this, ApplicationConfigure.url, params, TAG, new CustomVolley.IRequestCallbacks() {
            @Override
            public void onStringResponse(String response) {
                // Dismissed first so the dialog closes whether or not parsing succeeds.
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
                if (response != null && !response.isEmpty()) {
                    try {
                        // CategoriesList is emptied here; the other two lists were emptied in
                        // onCreate before the request.
                        CategioresActivity.this.CategoriesList.clear();
                        dbDelected.deleteFullTable("CategoryDetail");
                        JSONObject jsonObjectTable = new JSONObject(response);
                        // getJSONArray throws JSONException when a key is absent. That jumps to
                        // the catch block, leaving any arrays parsed so far in the lists but
                        // setting no adapter.
                        JSONArray jsonArray = jsonObjectTable.getJSONArray("Table");

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObSubMaster = jsonArray.getJSONObject(i);
                            mainCategories = new MainCategories();
                            mainCategories.MainCategoryName = jsonObSubMaster.getString("MainCategoryName");
                            // IDs are kept as doubles, and the adapters later match them with ==.
                            mainCategories.MainCategoryID = jsonObSubMaster.getDouble("MainCategoryID");
                            mainCategories.ItemImage = jsonObSubMaster.getString("ItemImage");
                            mainCategoriesList.add(mainCategories);
                        }
                        JSONArray jsonArray1 = jsonObjectTable.getJSONArray("Table1");

                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObSubMaster = jsonArray1.getJSONObject(i);
                            category = new Categories();
                            category.CategoryName = jsonObSubMaster.getString("CategoryName");
                            category.CategoryID = jsonObSubMaster.getDouble("CategoryID");
                            // The category's MainCategoryID is stored as SubMainCategoryID, which
                            // is the key MainCategoriesAdapter compares against a main category's
                            // MainCategoryID.
                            category.SubMainCategoryID = jsonObSubMaster.getDouble("MainCategoryID");
                            category.SortNo = jsonObSubMaster.getString("SortNo");
                            category.ItemImage = jsonObSubMaster.getString("ItemImage");
                            CategoriesList.add(category);
                        }
                        // Subcategories link to categories through CategoryID. Here SortNo is read
                        // as a double, while Categories.SortNo is a string.
                        JSONArray jsonArray2 = jsonObjectTable.getJSONArray("Table2");

                        for (int i = 0; i < jsonArray2.length(); i++) {
                            JSONObject jsonObSubMaster = jsonArray2.getJSONObject(i);
                            SubCategories mSubCategories = new SubCategories();
                            mSubCategories.SubCategoryName = jsonObSubMaster.getString("SubCategoryName");
                            mSubCategories.SubCategoryID = jsonObSubMaster.getDouble("SubCategoryID");
                            mSubCategories.CategoryID = jsonObSubMaster.getDouble("CategoryID");
                            mSubCategories.SortNo = jsonObSubMaster.getDouble("SortNo");
                            subCategoriesList.add(mSubCategories);
                        }

                        // The adapter is created only after all three arrays parse, so its rows
                        // can rely on the category and subcategory lists being filled.
                        final MainCategoriesAdapter adapter = new MainCategoriesAdapter(CategioresActivity.this, mainCategoriesList);
                        mainCategioresRc.setLayoutManager(new LinearLayoutManager(CategioresActivity.this,LinearLayoutManager.VERTICAL,false));
                        mainCategioresRc.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        // The alert shows the exception text, for example a missing key name.
                        alertDialogManager.showAlertDialog(CategioresActivity.this, "Error", e.toString(), true);
                        e.printStackTrace();
                        if (pd != null && pd.isShowing()) {
                            pd.dismiss();
                        }
                    }
                } else {
                    alertDialogManager.showAlertDialog(CategioresActivity.this, "Error", "Response is Empty.", true);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // Volley reports network or server failures here; the dialog must be dismissed in
                // this path too, since onStringResponse is not called.
                alertDialogManager.showAlertDialog(CategioresActivity.this, "Error", error.toString(), true);
                if (pd != null && pd.isShowing()) {
                    pd.dismiss();
                }
            }
        });

    }

    /**
     * The back arrow behaves like the system back button, and the cart icon opens CartActivity.
     */
    private void setOnClickLisners() {
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }

        });
        btnCart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CategioresActivity.this, CartActivity.class);
                startActivity(intent);
            }
        });
    }

    private void getControls() {
        mainCategioresRc =findViewById(R.id.mainCategioresRc);
        tvAppBarTitleName = findViewById(R.id.tvAppBarTitleName);
        txCart   = findViewById(R.id.txCart);
        btnCart  = findViewById(R.id.btnCart);
        imBack  = findViewById(R.id.imBack);
    }

    /**
     * Each expansion gives the tapped row a new categoriesList, filled with that row's categories,
     * so a grid opened earlier keeps its own.
     */
    public class MainCategoriesAdapter extends RecyclerView.Adapter<MainCategoriesAdapter.MyView> {
        Context context;
        int mSelected =-1;
        List<MainCategories> mainCategoriesList ;

        /**
         * This reference is replaced with a fresh list on each expansion.
         */
        List<Categories>categoriesList =new ArrayList<>();
        public MainCategoriesAdapter(Context context, List<MainCategories> mainCategoriesList) {
            this.context = context;
            this.mainCategoriesList = mainCategoriesList;
        }

        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.maincategoires, parent, false);
            return new MyView(view);
        }
        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            // The row's data and position are stored on the holder so that the click handler can
            // recover them through the view's tag.
            MainCategories mainCategories= mainCategoriesList.get(position);
            holder.mainCategory = mainCategories;
            holder.position = position;

            holder.txmainCategiores.setText(mainCategories.MainCategoryName);
            // An empty image URL shows the default drawable; otherwise Picasso loads the URL,
            // showing a placeholder until it arrives.
            if (mainCategories.ItemImage.isEmpty()){
                holder.image.setImageResource(R.drawable.defultimage);
            }
            else
                Picasso.get().load(mainCategories.ItemImage).placeholder(R.drawable.abc).into(holder.image);
            // The holder is stored as the tag, and the handler casts the clicked view back to
            // RelativeLayout to read it.
            holder.mainCategioresSub.setTag(holder);
            holder.mainCategioresSub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RelativeLayout vwParentRow = (RelativeLayout) v;
                    MyView myView = (MyView) vwParentRow.getTag();
                    MainCategories mainCategory = myView.mainCategory;

                    // Toggles the row. A visible grid is hidden, the arrow turns to 180 and both
                    // backgrounds go white. A hidden grid is shown, the arrow turns back to 0 and
                    // the grid is rebuilt from the current category list.
                    if (holder.recycler.getVisibility() == View.VISIBLE) {
                        holder.recycler.setVisibility(View.GONE);
                        holder.img.animate().rotation(180).start();
                        holder.mainCategioresSub.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        holder.mainLinner.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    } else {
                        holder.recycler.setVisibility(View.VISIBLE);
                        holder.img.animate().rotation(0).start();
                        categoriesList = new ArrayList<>();
                        // Linear filter over all categories. For example, with MainCategoryID 2.0
                        // and categories whose SubMainCategoryIDs are 2.0, 5.0 and 2.0, two are
                        // appended and the adapter is replaced twice, ending with two cells. A
                        // main category with no matches leaves the grid visible but without an
                        // adapter.
                        for (Categories mCategories : CategioresActivity.this.CategoriesList) {
                            if (mainCategory.MainCategoryID == mCategories.SubMainCategoryID) {
                                // The set only ever holds the current match, so the inner loop
                                // runs exactly once per match.
                                Set<Categories> mySet = new HashSet<Categories>();
                                mySet.add(mCategories);
                                for (Categories category : mySet) {
                                    categoriesList.add(category);
                                    // The adapter holds the list itself, so the last one set
                                    // shows every match appended so far.
                                    CategoriesAdapter adapter = new CategoriesAdapter(context, categoriesList);
                                    // Three cells per grid row.
                                    holder.recycler.setLayoutManager(new GridLayoutManager(CategioresActivity.this, 3));
                                    holder.recycler.setAdapter(adapter);
                                }
                            }
                        }
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mainCategoriesList.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Each position gets its own view type, and RecyclerView only reuses a holder for the
            // same view type. A row's holder, with its expanded grid and arrow state, is therefore
            // never rebound to a different main category.
            return position;
        }

        public class MyView extends RecyclerView.ViewHolder {

            ImageView img,image;
            TextView txmainCategiores;
            RecyclerView recycler;
            RelativeLayout mainCategioresSub;
            LinearLayout mainLinner;
            int position;
            MainCategories mainCategory;
            public MyView(View itemView) {
                super(itemView);
                img=itemView.findViewById(R.id.img);
                image=itemView.findViewById(R.id.image);
                txmainCategiores = itemView.findViewById(R.id.txmainCategiores);
                recycler=itemView.findViewById(R.id.recyclerViewSubCategories);
                mainCategioresSub=itemView.findViewById(R.id.mainCategioresSub);
                mainLinner =itemView.findViewById(R.id.mainLinner);
                // Placeholder until onBindViewHolder assigns the real row.
                mainCategory = new MainCategories();
            }
        }
    }

    /**
     * Scratch reference reused by the Table1 parsing loop; each iteration assigns a new object.
     */
    Categories category;
    /**
     * Grid adapter for one main category's categories. Tapping a cell gathers that category's
     * subcategories and opens CategoriesProdectDetails with them.
     */
    public class CategoriesAdapter extends RecyclerView.Adapter<CategoriesAdapter.MyView> {
        Context context;
        List<Categories>CategoriesList;

        public CategoriesAdapter(Context context, List<Categories>CategoriesList ) {
            this.context = context;
            this.CategoriesList = CategoriesList;

        }
        @Override
        public MyView onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(context).inflate(R.layout.categoires, parent, false);
            return new MyView(view);
        }
        @Override
        public void onBindViewHolder(final MyView holder, int position) {
            final Categories category= CategoriesList.get(position);
            holder.position = position;
            holder.txSubCatItemName.setText(category.CategoryName);
            // Copied into finals so the click listener can use this row's name and ID.
            final String appbar =category.CategoryName;
            final double categoryId= category.CategoryID;
            if (category.ItemImage.isEmpty()){
                holder.imgCategories.setImageResource(R.drawable.defultimage);
            }
            else
                Picasso.get().load(category.ItemImage).placeholder(R.drawable.abc).into(holder.imgCategories);

            holder.subGroceryMinimuz.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new list is built on every tap by filtering the activity's
                    // subCategoriesList on CategoryID. For example, category 7.0 collects every
                    // subcategory whose CategoryID is 7.0, and the list may be empty.
                    final ArrayList<SubCategories> subCategoriesArrayList = new ArrayList<>();
                    for (SubCategories subCategories1: subCategoriesList) {
                        if (subCategories1.CategoryID==categoryId){
                            subCategoriesArrayList.add(subCategories1);
                        }
                    }

                    Intent intent = new Intent(CategoriesAdapter.this.context, CategoriesProdectDetails.class);
                    // The list travels under the key "UniqueKey" and the category name under
                    // "appbar"; putParcelableArrayListExtra requires SubCategories to be
                    // Parcelable.
                    intent.putParcelableArrayListExtra("UniqueKey",subCategoriesArrayList);
                    intent.putExtra("appbar",appbar);
                    // Calls the enclosing activity's startActivity.
                    startActivity(intent);
                }
            });
        }
        @Override
        public int getItemCount() {
            // One cell for each category passed in by the expanding row.
            return CategoriesList.size();
        }
        public class MyView extends RecyclerView.ViewHolder {
            TextView txSubCatItemName;
            LinearLayout subGroceryMinimuz;
            /**
             * Picasso loads the category image into this GifImageView.
             */
            GifImageView imgCategories;
            int position;
            public MyView(View itemView) {
                super(itemView);
                txSubCatItemName = itemView.findViewById(R.id.txSubCatItemName);
                subGroceryMinimuz = itemView.findViewById(R.id.subGroceryMinimuz);
                imgCategories = itemView.findViewById(R.id.imgCategories);
            }
        }
    }
}
