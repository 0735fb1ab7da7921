/*
 * Gives screens one place to read and change saved profiles, schedules, rules and triggers,
 * passing every call straight to a SmartRepository built from the Application. The four LiveData
 * lists are fetched once at construction and then handed out unchanged by the getters.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;

import java.util.List;

public class SmartViewModel extends AndroidViewModel {

    /**
     * Created with the Application rather than an Activity, so it can outlive configuration
     * changes along with this ViewModel.
     */
    private SmartRepository repository;


    private LiveData<List<Profile>> profiles;
    private LiveData<List<Schedule>> schedules;
    private LiveData<List<Rule>> rules;
    private LiveData<List<Trigger>> triggers;



    public SmartViewModel(Application application) {
        super(application);
        repository = new SmartRepository(application);
        // Fetching each list once here means repeated getter calls return the same LiveData
        // instance, so observers attached at different times share it.
        profiles = repository.getProfiles();
        schedules = repository.getSchedules();
        rules = repository.getRules();
        triggers = repository.getTriggers();
    }

    /**
     * Inserts and deletes return nothing here; any visible change arrives through the LiveData
     * lists rather than a return value.
     */
    public void insertProfile(Profile profile) {
        repository.insertProfile(profile);
    }


    public void deleteProfile(Profile profile) {
        repository.deleteProfile(profile);
    }

    public LiveData<List<Profile>> getProfiles() {
        return profiles;
    }


    public LiveData<List<Trigger>> getTriggers() {
        return triggers;
    }

    public LiveData<List<Schedule>> getSchedules() {
        return schedules;
    }

    public void insertSchedule(Schedule schedule) {
        repository.insertSchedule(schedule);
    }

    public void deleteSchedule(Schedule schedule) {
        repository.deleteSchedule(schedule);
    }


    public void insertRule(Rule rule) {
        repository.insertRule(rule);
    }


    public LiveData<List<Rule>> getRules() {
        return rules;
    }

    public void insertTrigger(Trigger trigger) {
        repository.insertTrigger(trigger);
    }

    public void deleteRule(Rule rule) {
        repository.deleteRule(rule);
    }

    public void deleteTrigger(Trigger trigger) {
        repository.deleteTrigger(trigger);
    }



}
