/*
 * Binds job postings from a shared list into cards in a RecyclerView, showing rank, sign-on date,
 * salary, experience and other requirements, plus an apply button. The button's look depends on
 * days left and whether the user has already applied. Tapping a card starts JobDetailsActivity
 * with the job as Gson JSON and the adapter's type string. Tapping apply runs an anonymous
 * AsyncTask that sends the job's crewing request id, as Base64 of a small JSON body, with a cookie
 * built from UserManager's stored session id, and marks the card applied when the server returns a
 * result. getItemCount limits the list to three rows unless count is "All".
 */
package com.fenlenex.apps.marinecrewing.Adapters;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.fenlenex.apps.marinecrewing.R;
import com.fenlenex.apps.marinecrewing.activities.JobDetailsActivity;
import com.fenlenex.apps.marinecrewing.activities.MainActivity;
import com.fenlenex.apps.marinecrewing.api.MarineApi;
import com.fenlenex.apps.marinecrewing.data.Jobs;
import com.fenlenex.apps.marinecrewing.data.LoginResponse;
import com.fenlenex.apps.marinecrewing.tools.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class JobsAdapter extends RecyclerView.Adapter<JobsAdapter.JobsHolder> {
    /**
     * count decides how many rows getItemCount reports, and type is only passed on to
     * JobDetailsActivity. userManager is reassigned on every request.
     */
    private Context context ;
    ArrayList<Jobs>jobs ;
    UserManager userManager ;
    String count ,type;

RecyclerView recycle_jobs ;
 /**
  * Keeps the caller's list reference itself, so changes the caller makes to that list show up
  * after the adapter is notified.
  */
 public JobsAdapter(Context context , ArrayList<Jobs>jobs,String count,String type){
     this.context = context ;
     this.jobs = jobs ;
     this.count = count;
     this.type = type;
 }
    /////////** get SDK version by int type **//////////////
    int sdk = android.os.Build.VERSION.SDK_INT;



    /**
     * Inflates card_jobs with attachToRoot false, because RecyclerView attaches the row itself.
     * viewType is ignored, so every row uses the same layout.
     */
    @NonNull
    @Override
    public JobsAdapter.JobsHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v ;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.card_jobs, parent , false);

        return new JobsHolder(v) ;

    }
    /**
     * Binds one job. Each call first resets the apply state, then applies the expired and applied
     * states on top. The sdk > 20 checks (API 21 and up) guard setBackgroundTintList, which older
     * releases lack.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onBindViewHolder(final JobsHolder holder, int position) {
        final Jobs job = jobs.get(position);


        holder.tv_job_title.setText(jobs.get(position).getRank());
        holder.tv_job_date_value.setText(jobs.get(position).getSignon_date());
        holder.tv_job_salary_value.setText(jobs.get(position).getSalary());
        holder.tv_experiences_value.setText(jobs.get(position).getExperience_years()+context.getResources().getString(R.string.years));
        // A missing current place or nationality shows "-" rather than being left out.
        if (jobs.get(position).getCurrent_place()==null)
            holder.tv_current_place_value.setText("-");
        else
         holder.tv_current_place_value.setText(jobs.get(position).getCurrent_place().toString());

        if (jobs.get(position).getNationality()==null)
            holder.tv_nationality_value.setText("-");
        else
            holder.tv_nationality_value.setText(jobs.get(position).getNationality().toString());

        // A recycled holder may have shown an expired or applied job, so the card starts active.
        holder.tv_job_apply.setText(context.getResources().getString(R.string.apply));
        holder.tv_job_apply.setEnabled(true);
        holder.tv_job_apply.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_apply));
        holder.kitkat_msg.setVisibility(View.GONE);
        // Clears any gray or primary tint left from an earlier bind of this holder.
        if (sdk>20)
            holder.cardview_jobs.setBackgroundTintList(null);

        // Days left decides the apply state. null shows "-". A negative value disables apply,
        // tints the card gray on API 21+, or on older releases shows kitkat_msg and drops the
        // salary padding. For -3 the text is "-3/" plus the expired string; for 5 it is just "5".
        if (jobs.get(position).getDays_left()!=null) {
            if (jobs.get(position).getDays_left()<0){
                holder.tv_job_apply.setEnabled(false);


                if (sdk>20){
                    holder.cardview_jobs.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorGrayDark));
                }else {holder.kitkat_msg.setVisibility(View.VISIBLE);holder.tv_job_salary_value.setPadding(0,0,0,0);}


                holder.tv_job_apply.setBackground(context.getResources().getDrawable(R.drawable.bg_btn_blue_apply_disable));
                holder.tv_job_days_value.setText(jobs.get(position).getDays_left().toString() + "/" + context.getResources().getString(R.string.expired));
            }else
            holder.tv_job_days_value.setText(jobs.get(position).getDays_left().toString());}
        else
            holder.tv_job_days_value.setText("-");
        // These optional fields are set only when non-null. Otherwise the view keeps its previous
        // text, from the layout or from an earlier bind of this holder.
        if (jobs.get(position).getDocuments_issue_place()!=null)
            holder.issue_place.setText(""+jobs.get(position).getDocuments_issue_place());

        if (jobs.get(position).getExperience_years()!=null)
            holder.services.setText(""+jobs.get(position).getExperience_years());

        // servedOn is the tv_past_job_value view and shows the ship type. issue_place above is the
        // tv_job_release_date_value view.
        if (jobs.get(position).getShip_type()!=null)
            holder.servedOn.setText(jobs.get(position).getShip_type());

        if (jobs.get(position).getNotes()!=null)
            holder.notes.setText(jobs.get(position).getNotes());

        if (jobs.get(position).getRequired_number()!=null)
            holder.req_num.setText(""+jobs.get(position).getRequired_number());

        // An applied job overrides the active state with the "applied" text and a disabled button,
        // tinted primary on API 21+. An expired job that is also applied keeps the disabled
        // expired background.
        if(job.getIs_applied()==1){
            holder.tv_job_apply.setText(context.getResources().getString(R.string.applied));
            holder.tv_job_apply.setEnabled(false);
            if (sdk>20)
                holder.cardview_jobs.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorPrimary));
        }


        // A tap on the card opens the job's details, with the same visitor or user type.
        holder.cardview_jobs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The job goes along as its Gson JSON form, so the details screen sees this job's
                // fields as they were at tap time.
                context.startActivity(new Intent(context, JobDetailsActivity.class).putExtra("job", new Gson().toJson(job)).putExtra("type", type));
            }
        });

       holder.tv_job_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // THREAD_POOL_EXECUTOR lets several apply requests run in parallel instead of
                // queuing on AsyncTask's serial executor.
                new AsyncTask<Void, Void, Void>() {
                    // A new dialog is made for each tap, using the adapter's context, so that
                    // context must be able to show dialogs.
                    ProgressDialog progressDialog = new ProgressDialog(context);
                    private LoginResponse response;
                    private int tries;

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        // onPreExecute runs on the UI thread before doInBackground, so the dialog
                        // is up while the request is made.
                        progressDialog.setMessage(context.getString(R.string.please_wait));
                        progressDialog.show();

                    }

                    @Override
                    protected Void doInBackground(Void... params) {
                        try {
                            // A Retrofit RestAdapter and MarineApi proxy are built fresh for every
                            // request. BASIC log level logs the request line and the response
                            // status.
                            RestAdapter restAdapter = new RestAdapter.Builder()
                                    .setEndpoint("https://jobs-portal.example/api")
                                    .setLogLevel(RestAdapter.LogLevel.BASIC)
                                    .build();

                            userManager = new UserManager(context);
                            String session_id = userManager.get_user().getSession_id();
                            // Only the session id at the end of the cookie varies; the rest of the
                            // cookie text is fixed.
                            String cookieArg = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;
                            MarineApi marineApi = restAdapter.create(MarineApi.class);
                            // The JSON body is built by hand. For id 42 it is
                            // {"crewing_request_id":"42"}, which is then Base64-encoded.
                            String rawData = "{\"crewing_request_id\":\"" +
                                    job.getCrewing_request_id().toString() + "\"}";

                            // NO_WRAP keeps the Base64 value on one line, with no newline
                            // characters in the form value.
                            String paramsBase64 = Base64.encodeToString(rawData.getBytes(), Base64.NO_WRAP);

                            Map data = new HashMap<>();

                            // The server receives the encoded body under the single key
                            // "constructor".
                            data.put("constructor",paramsBase64);

                            // On any exception, response stays null. getResult then throws inside
                            // onPostExecute's catch, which shows the connection error.
                            response = marineApi.ApplyJob(cookieArg, data);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        super.onPostExecute(aVoid);
                        // The dialog is dismissed before the outcome is handled, whichever branch
                        // runs.
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        try {
                            // A non-null result switches this holder to the applied state
                            // directly; the job object's is_applied is not changed here. A null
                            // result shows the server's message. A null response, left by a failed
                            // request, throws here and lands in the catch below.
                            if (response.getResult() != null) {

                                holder.tv_job_apply.setText(context.getResources().getString(R.string.applied));
                                holder.tv_job_apply.setEnabled(false);
                                if (sdk>20)
                                    holder.cardview_jobs.setBackgroundTintList(context.getResources().getColorStateList(R.color.colorPrimary));
                            }
                            else {
                                Toast.makeText(context, response.getMessage().toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                        catch (Exception ex){
                            ex.printStackTrace();
                            // Every failure in reading the response, including a missing message,
                            // ends in the same connection error toast.
                            Toast.makeText(context, context.getString(R.string.error_connection), Toast.LENGTH_LONG).show();
                        }
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
            }
        });
    }

    /**
     * Examples: count "All" with 10 jobs gives 10. Any other count gives 3 for 10 jobs, and 2 for
     * 2 jobs, because a list of three or fewer is shown whole.
     */
    @Override
    public int getItemCount() {
        int count_ =3;
        if(count.equalsIgnoreCase("All"))
            count_ = jobs.size();
        else
        {
            if(jobs.size()<=3) count_ = jobs.size();
        }
        return count_;
    }

    /**
     * Returning the position gives each row its own view type, so holders are only reused for the
     * same position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }
    /**
     * Row ids are simply positions, so they shift when the list changes.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Looks up each card view once per holder, so onBindViewHolder avoids repeated findViewById
     * calls.
     */
    public static  class JobsHolder extends RecyclerView.ViewHolder {
        TextView tv_job_title;
        TextView tv_nationality_value;
        TextView tv_experiences_value;
        TextView tv_job_date_value;
        TextView tv_current_place_value;
        TextView tv_job_days_value;
        TextView age ,issue_place,services,servedOn,notes,req_num;
         TextView tv_job_salary_value;
         TextView tv_job_apply;private RelativeLayout cardview_jobs;
            TextView kitkat_msg ,documents;

         public JobsHolder (View view){
             super(view);

           tv_job_title = view.findViewById(R.id.tv_job_title);
          tv_nationality_value = view.findViewById(R.id.tv_nationality_value);
          tv_experiences_value = view.findViewById(R.id.tv_experiences_value);
          tv_job_date_value = view.findViewById(R.id.tv_job_date_value);
          tv_current_place_value = view.findViewById(R.id.tv_current_place_value);
          tv_job_days_value = view.findViewById(R.id.tv_job_days_value);

             age = view.findViewById(R.id.tv_job_age_value);
             issue_place = view.findViewById(R.id.tv_job_release_date_value);
             services =view.findViewById(R.id.tv_services);
             servedOn =view.findViewById(R.id.tv_past_job_value);
             notes =view.findViewById(R.id.tv_job_notes_value);
             req_num =view.findViewById(R.id.tv_num_req_job_value);

          tv_job_salary_value = view.findViewById(R.id.tv_job_salary_value);
          tv_job_apply = view.findViewById(R.id.tv_job_apply);
             cardview_jobs = view.findViewById(R.id.cardview_jobs);

             kitkat_msg = view.findViewById(R.id.kitkat_msg);


             }
     }

    /**
     * Sends an already built data map with the same cookie scheme as the apply button. On a result
     * it starts MainActivity and finishes the context. If the context is not an Activity, the cast
     * throws inside the try and is only logged.
     */
    public class ApplyJobTask extends AsyncTask<Void, Void, Void> {
        private LoginResponse response;
        private int tries;
        private Map data;

        public ApplyJobTask(int tries, Map data) {
            this.tries = tries;
            this.data = data;


        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                RestAdapter restAdapter = new RestAdapter.Builder()
                        .setEndpoint("https://jobs-portal.example/api")
                        .setLogLevel(RestAdapter.LogLevel.BASIC)
                        .build();

                userManager = new UserManager(context);
                String session_id = userManager.get_user().getSession_id();
                String cookieArg = "_referrer_og=https%3A%2F%2Fwww.google.com%2F; _jsuid=3491852294; _first_pageview=1; MARINE_CREWING_OFFICE="+session_id;
                MarineApi marineApi = restAdapter.create(MarineApi.class);
                response = marineApi.ApplyJob(cookieArg, data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                // A null response or null message throws here and is only printed; unlike the
                // button's task, no toast follows.
                if (response.getResult() != null) {

                    Intent i= new Intent(context,MainActivity.class);
                    context.startActivity(i);
                    ((Activity)context).finish();

                }
                else {
                    Toast.makeText(context, response.getMessage().toString(), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

}
