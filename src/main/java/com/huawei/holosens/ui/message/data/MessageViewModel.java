/*
 * Drives the message screens. Each load method subscribes to a MessageRepository Observable and
 * posts the response, as received or rewrapped, into one MutableLiveData that the view observes.
 * The calendar keeps a window of three months (previous, target, next) in the shared
 * MessageCalendar. loadCalendarMonth checks which of these are cached and fetches only the missing
 * ones, zipping parallel requests so the cache changes only when all of them succeed. Failed
 * responses become text on errorMessage through reportError, and month queries stop delivering
 * once cancelMonthQuery fires monthQueryCancel.
 */
package com.huawei.holosens.ui.message.data;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmListBean;
import com.huawei.holosens.common.CatchErrorSubscriber;
import com.huawei.holosens.data.local.db.dao.FilterCondition;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.ResUtils;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.Func3;
import rx.subjects.PublishSubject;

import timber.log.Timber;

/**
 * 承载消息视图层数据的ViewModel
 */
public class MessageViewModel extends BaseViewModel {
    /**
     * Month cache read and written by every calendar query. clearCalendar empties it, so the next
     * load refetches all three months.
     */
    public final MessageCalendar calendar;
    /**
     * Carries the (year, month) the view should show once its cache entries are ready. With
     * postValue, several posts made before the main thread runs deliver only the last one.
     */
    public final MutableLiveData<Pair<Integer, Integer>> monthChanged = new MutableLiveData<>();
    /**
     * Receives the week slice built by queryTargetWeek.
     */
    public final MutableLiveData<List<CalendarDayWithStatus>> calendarDays = new MutableLiveData<>();
    public MessageRepository repository;
    public MutableLiveData<ResponseData<AlarmReadRespBean>> alarmReadResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<List<String>>> projectReadResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> projectMarkResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<Object>> recallResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AlarmListBean>> deviceAlarmList = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AlarmListBean>> alarmListPage = new MutableLiveData<>();
    public MutableLiveData<ResponseData<AlarmReadStatusBean>> readStatusResult = new MutableLiveData<>();
    public MutableLiveData<ResponseData<CancelAlarmResp>> cancelAlarmResult = new MutableLiveData<>();
    public MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Emits to drop the month queries still running, e.g. when the calendar closes.
     */
    public final PublishSubject<Object> monthQueryCancel = PublishSubject.create();

    /**
     * The calendar cache is created per ViewModel, so it lives exactly as long as this instance.
     */
    public MessageViewModel(MessageRepository repository) {
        this.repository = repository;
        calendar = new MessageCalendar();
    }

    /**
     * Sends a project read mark with a null id list and posts the raw response to recallResult.
     * Only onNext is overridden, so a stream error never reaches recallResult.
     */
    public void recallTransfer(String projectId) {
        repository.markProjectsRead(projectId, null).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                recallResult.postValue(data);
            }
        });
    }

    public void loadReadStatus() {
        // When logged out, no request is made and readStatusResult keeps its previous value.
        if (!AppUtils.isLoggedIn()) {
            return;
        }

        repository.fetchReadStatus().subscribe(new CatchErrorSubscriber<ResponseData<AlarmReadStatusBean>>() {

            @Override
            public void onNext(ResponseData<AlarmReadStatusBean> data) {
                readStatusResult.postValue(data);
            }
        });
    }

    public MutableLiveData<ResponseData<AlarmReadStatusBean>> getReadStatusResult() {
        return readStatusResult;
    }

    public MutableLiveData<ResponseData<CancelAlarmResp>> getCancelAlarmResult() {
        return cancelAlarmResult;
    }

    public MutableLiveData<ResponseData<Object>> getRecallResult() {
        return recallResult;
    }

    public MutableLiveData<ResponseData<List<String>>> getProjectReadResult() {
        return projectReadResult;
    }

    /**
     * Reads the stored filter only when forceRefresh is true. Otherwise, or when nothing is stored
     * under sortType, it returns a fresh FilterCondition for that sort type, so the result is
     * never null. The database read runs on the calling thread.
     */
    public FilterCondition loadFilterCondition(String sortType, boolean forceRefresh) {
        FilterCondition filterCondition = null;
        if (forceRefresh) {
            filterCondition = AppDatabase.getInstance().filterConditionDao().getByTag(sortType);
        }
        return filterCondition == null ? new FilterCondition(sortType) : filterCondition;
    }

    public MutableLiveData<ResponseData<AlarmListBean>> getAlarmListPageResult() {
        return alarmListPage;
    }

    public MessageCalendar getCalendar() {
        return calendar;
    }

    public MutableLiveData<Pair<Integer, Integer>> getMonthChanged() {
        return monthChanged;
    }

    public MutableLiveData<List<CalendarDayWithStatus>> getCalendarDays() {
        return calendarDays;
    }

    public MutableLiveData<ResponseData<Object>> getProjectMarkResult() {
        return projectMarkResult;
    }

    public MutableLiveData<ResponseData<AlarmReadRespBean>> getAlarmReadResult() {
        return alarmReadResult;
    }

    public MutableLiveData<ResponseData<AlarmListBean>> getDeviceAlarmList() {
        return deviceAlarmList;
    }

    public MutableLiveData<String> getErrorMessage() {
        return errorMessage;
    }

    /**
     * Caches one month only when the response succeeded and carries a date list. A failure goes
     * through reportError, and a missing list posts the generic unread-dates error instead. Unlike
     * the zipped queries, this posts nothing to monthChanged.
     */
    public final void onMonthCalendar(MonthSpec spec, ResponseData<MsgMonthCalendar> calendarResult) {
        if (calendarResult.isFailed()) {
            reportError(calendarResult);
        } else {
            MsgMonthCalendar calendar = calendarResult.getData();
            if (calendar == null || calendar.getDates() == null) {
                errorMessage.postValue(ResUtils.getString(R.string.msg_unread_dates_data_error));
            } else {
                this.calendar.update(spec, calendar);
            }
        }
    }

    /**
     * zip waits for both responses. If either failed, its error is reported and neither month is
     * cached; otherwise both are stored and month2From is posted as the month to show. month2 is
     * checked first, so when both fail only its error is shown.
     */
    public final void queryTwoMonths(
            MonthSpec month2From, MonthSpec month3From,
            Observable<ResponseData<MsgMonthCalendar>> month2,
            Observable<ResponseData<MsgMonthCalendar>> month3
    ) {
        Observable.zip(
                month2,
                month3,
                new Func2<ResponseData<MsgMonthCalendar>, ResponseData<MsgMonthCalendar>, Object>() {
                    @Override
                    public Object call(ResponseData<MsgMonthCalendar> month2Result,
                                       ResponseData<MsgMonthCalendar> month3Result) {
                        if (month2Result.isFailed()) {
                            reportError(month2Result);
                            return null;
                        }

                        if (month3Result.isFailed()) {
                            reportError(month3Result);
                            return null;
                        }

                        calendar.update(month2From, month2Result.getData());
                        calendar.update(month3From, month3Result.getData());
                        monthChanged.postValue(new Pair<>(month2From.getYear(), month2From.getMonth()));
                        return null;
                    }
                }
        ).takeUntil(monthQueryCancel).subscribe(new CatchErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                Timber.e("three month dates query finished.");
            }
        });
    }

    /**
     * The alarmType argument goes into fetchAlarmList's sort slot. Every page, first or
     * cursor-driven, lands in alarmListPage, the LiveData that getAlarmListPageResult returns.
     */
    public void loadAlarmList(String projectId, String deviceId, String alarmType,
                              FilterCondition filterCondition, String cursor) {
        repository.fetchAlarmList(projectId, deviceId, filterCondition, alarmType, cursor)
                .subscribe(new CatchErrorSubscriber<ResponseData<AlarmListBean>>() {

                    @Override
                    public void onNext(ResponseData<AlarmListBean> data) {
                        alarmListPage.postValue(data);
                    }
                });
    }

    /**
     * Synchronous database lookup. It is true only when a filter row is stored for sortType.
     */
    public boolean hasFilterCondition(String sortType) {
        return AppDatabase.getInstance().filterConditionDao().getByTag(sortType) != null;
    }

    /**
     * Example: for month 5 with months 4 and 6 cached but 5 not, leftLoaded and rightLoaded are
     * true and targetLoaded is false. The last else then runs queryMonthPair, which fetches months
     * 5 and 6.
     */
    public void loadCalendarMonth(final int year, final int month, String resId, FilterCondition filterCondition) {
        final MonthSpec leftMonth = MonthSpec.previous(year, month);
        MonthSpec rightMonth = MonthSpec.next(year, month);

        boolean leftLoaded = calendar.isCached(leftMonth);
        boolean targetLoaded = calendar.isCachedMonth(year, month);
        boolean rightLoaded = calendar.isCached(rightMonth);

        // With the whole window cached, no request is made, but monthChanged is still posted so
        // the view moves to the month.
        if (leftLoaded && targetLoaded && rightLoaded) {
            monthChanged.postValue(new Pair<>(year, month));
            return;
        }

        // 缓存了中间一页数据，那么它的上一页或者下一页只用请求一次
        if (targetLoaded) {
            // When the target is cached, a single neighbour is fetched: the right one if the left
            // is cached, else the left. monthChanged is posted at once, without waiting, and
            // onMonthCalendar caches the fetched month when it arrives.
            Observable<ResponseData<MsgMonthCalendar>> observable;
            MonthSpec monthSpec;
            if (leftLoaded) {
                monthSpec = rightMonth;
            } else {
                monthSpec = leftMonth;
            }
            observable = repository.fetchMonthCalendar(monthSpec, resId, filterCondition);
            // This single fetch also stops delivering once monthQueryCancel fires.
            observable.takeUntil(monthQueryCancel).subscribe(new CatchErrorSubscriber<ResponseData<MsgMonthCalendar>>() {
                @Override
                public void onNext(ResponseData<MsgMonthCalendar> calendarResult) {
                    // leftLoaded is the same flag that chose monthSpec, so the response is filed
                    // under the month that was requested.
                    onMonthCalendar(leftLoaded ? rightMonth : leftMonth, calendarResult);
                }
            });
            monthChanged.postValue(new Pair<>(year, month));
            return;
        }

        // Neither neighbour cached gives three requests. Only the right cached fetches previous
        // and target. A cached left fetches target and next.
        if (!leftLoaded && !rightLoaded) {
            queryThreeMonths(year, month, resId, filterCondition);
        } else if (!leftLoaded) {
            queryMonthPairBackwards(year, month, resId, filterCondition);
        } else {
            queryMonthPair(year, month, resId, filterCondition);
        }
    }

    /**
     * 已缓存左侧月份，请求中间与右侧数据
     */
    public final void queryMonthPair(int year, int month, String projectId, FilterCondition filterCondition) {
        MonthSpec m2From = new MonthSpec(year, month);
        MonthSpec m3From = MonthSpec.next(year, month);

        Observable<ResponseData<MsgMonthCalendar>> month2 = repository.fetchMonthCalendar(m2From, projectId, filterCondition);
        Observable<ResponseData<MsgMonthCalendar>> month3 = repository.fetchMonthCalendar(m3From, projectId, filterCondition);

        queryTwoMonths(m2From, m3From, month2, month3);
    }

    /**
     * 没有缓存中间与左侧月份，请求中间与左侧数据
     */
    public final void queryMonthPairBackwards(int year, int month, String projectId, FilterCondition filterCondition) {
        MonthSpec m1From = MonthSpec.previous(year, month);
        MonthSpec m2From = new MonthSpec(year, month);

        // The target's observable and spec go into queryTwoMonths' month2 slot, so the month
        // posted to monthChanged is the target, not the previous month.
        Observable<ResponseData<MsgMonthCalendar>> month1 = repository.fetchMonthCalendar(m2From, projectId, filterCondition);
        Observable<ResponseData<MsgMonthCalendar>> month2 = repository.fetchMonthCalendar(m1From, projectId, filterCondition);

        queryTwoMonths(m2From, m1From, month1, month2);
    }

    /**
     * Builds the days from the week start through day, marks the entry whose id is unreadDayId as
     * read, and posts the slice to calendarDays. When the week start and day fall in the same
     * month, one month is fetched; otherwise both months are fetched and joined.
     */
    public void queryTargetWeek(CalendarDay day, String projectId, FilterCondition filterCondition,
                                String unreadDayId) {
        Calendar rightBoundary = day.getCalendar();
        Calendar leftBoundary = DateUtil.getWeekStart(day.getCalendar());

        int leftMonthValue = leftBoundary.get(Calendar.MONTH);
        int rightMonthValue = rightBoundary.get(Calendar.MONTH);

        if (leftMonthValue == rightMonthValue) {
            final MonthSpec daySpec = new MonthSpec(day.getYear(), day.getMonth());

            repository.fetchMonthCalendar(daySpec, projectId, filterCondition)
                    .takeUntil(monthQueryCancel).subscribe(new CatchErrorSubscriber<ResponseData<MsgMonthCalendar>>() {
                        @Override
                        public void onNext(ResponseData<MsgMonthCalendar> result) {
                            Timber.e("queryTargetWeek finished.");
                            if (result.isFailed()) {
                                reportError(result);
                                return;
                            }
                            MsgMonthCalendar calendar = result.getData();
                            if (calendar == null || calendar.getDates() == null) {
                                errorMessage.postValue(ResUtils.getString(R.string.msg_unread_dates_data_error));
                            } else {
                                MessageViewModel.this.calendar.update(daySpec, calendar);

                                List<CalendarDayWithStatus> data = MessageViewModel.this.calendar.getDays(
                                        daySpec.getYear(),
                                        daySpec.getMonth()
                                );
                                markDayStatusRead(data, unreadDayId);

                                // Example: a day on the 10th with the week starting on the 7th
                                // gives subList(6, 10), the entries for days 7 to 10. This holds
                                // when getDays returns one entry per day, starting at day 1.
                                int startIndex = leftBoundary.get(Calendar.DAY_OF_MONTH) - 1;
                                int endIndex = rightBoundary.get(Calendar.DAY_OF_MONTH);
                                // subList is a view backed by the list from getDays, not a copy.
                                calendarDays.postValue(data.subList(startIndex, endIndex));
                            }
                        }
                    });
        } else {
            final MonthSpec leftSpec = new MonthSpec(leftBoundary.get(Calendar.YEAR), leftMonthValue);
            final MonthSpec rightSpec = new MonthSpec(rightBoundary.get(Calendar.YEAR), rightMonthValue);

            Observable<ResponseData<MsgMonthCalendar>> leftData = repository.fetchMonthCalendar(leftSpec, projectId, filterCondition);
            Observable<ResponseData<MsgMonthCalendar>> rightData = repository.fetchMonthCalendar(rightSpec, projectId, filterCondition);

            // queryTwoMonths caches both months and posts rightSpec, the month holding day, to
            // monthChanged. The zip below subscribes to leftData and rightData on its own to build
            // the week slice.
            queryTwoMonths(rightSpec, leftSpec, rightData, leftData);
            Observable.zip(leftData, rightData, new Func2<ResponseData<MsgMonthCalendar>, ResponseData<MsgMonthCalendar>, Object>() {
                @Override
                public Object call(ResponseData<MsgMonthCalendar> leftResp, ResponseData<MsgMonthCalendar> rightResp) {
                    if (leftResp.isFailed()) {
                        reportError(leftResp);
                        return null;
                    }

                    if (rightResp.isFailed()) {
                        reportError(rightResp);
                        return null;
                    }

                    calendar.update(leftSpec, leftResp.getData());
                    calendar.update(rightSpec, rightResp.getData());

                    // Left-month days come first, then right-month days, so startIndex, counted
                    // from day 1 of the left month, points at the week start. Example: a week
                    // starting on the 29th gives startIndex 28.
                    List<CalendarDayWithStatus> calendarData = calendar.getDays(leftSpec.getYear(), leftSpec.getMonth());
                    calendarData.addAll(calendar.getDays(rightSpec.getYear(), rightSpec.getMonth()));
                    markDayStatusRead(calendarData, unreadDayId);

                    // The probe wraps day with all three flags false. binarySearch finds its
                    // position by CalendarDayWithStatus's ordering over the joined list.
                    int index = Arrays.binarySearch(calendarData.toArray(), new CalendarDayWithStatus(day, false, false, false));
                    // This takes the entries from the week start, which lies in the left month,
                    // through day. It requires day to be found in the combined list.
                    int startIndex = leftBoundary.get(Calendar.DAY_OF_MONTH) - 1;
                    calendarDays.postValue(calendarData.subList(startIndex, index + 1));
                    return null;
                }
            }).takeUntil(monthQueryCancel).subscribe(new CatchErrorSubscriber<Object>() {
                @Override
                public void onNext(Object o) {
                    Timber.e("queryTargetWeek finished.");
                }
            });
        }
    }

    /**
     * Fetches previous, target and next in parallel. The first failed response, checked in that
     * order, is reported and nothing is cached; otherwise all three are cached and (year, month)
     * is posted.
     */
    public final void queryThreeMonths(final int year, final int month, String projectId, FilterCondition filterCondition) {
        final MonthSpec m1From = MonthSpec.previous(year, month);
        final MonthSpec m2From = new MonthSpec(year, month);
        final MonthSpec m3From = MonthSpec.next(year, month);

        Observable<ResponseData<MsgMonthCalendar>> month1 = repository.fetchMonthCalendar(m1From, projectId, filterCondition);
        Observable<ResponseData<MsgMonthCalendar>> month2 = repository.fetchMonthCalendar(m2From, projectId, filterCondition);
        Observable<ResponseData<MsgMonthCalendar>> month3 = repository.fetchMonthCalendar(m3From, projectId, filterCondition);

        Observable.zip(
                month1,
                month2,
                month3,
                new Func3<ResponseData<MsgMonthCalendar>, ResponseData<MsgMonthCalendar>, ResponseData<MsgMonthCalendar>, Object>() {

                    @Override
                    public Object call(ResponseData<MsgMonthCalendar> month1Data,
                                       ResponseData<MsgMonthCalendar> month2Data,
                                       ResponseData<MsgMonthCalendar> month3Data) {
                        if (month1Data.isFailed()) {
                            reportError(month1Data);
                            return null;
                        }

                        if (month2Data.isFailed()) {
                            reportError(month2Data);
                            return null;
                        }

                        if (month3Data.isFailed()) {
                            reportError(month3Data);
                            return null;
                        }

                        calendar.update(m1From, month1Data.getData());
                        calendar.update(m2From, month2Data.getData());
                        calendar.update(m3From, month3Data.getData());
                        monthChanged.postValue(new Pair<>(year, month));
                        return null;
                    }
                }
        ).takeUntil(monthQueryCancel).subscribe(new CatchErrorSubscriber<Object>() {
            @Override
            public void onNext(Object o) {
                Timber.e("three month dates query finished.");
            }
        });
    }

    /**
     * read is not sent with the request; it is only carried back to observers. The rewrapped
     * response holds the alarm ids and the read flag along with what copyErrorFrom takes from the
     * original. Its data is set even when the request failed, so observers must check the error
     * first.
     */
    public void markAlarmsRead(String projectId, final List<String> alarmIds, final boolean read) {
        repository.markAlarmsRead(projectId, alarmIds)
                .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<AlarmReadRespBean>>>() {
                    @Override
                    public Observable<ResponseData<AlarmReadRespBean>> call(ResponseData<Object> responseData) {
                        ResponseData<AlarmReadRespBean> responseDataInternal =
                                ResponseData.copyErrorFrom(responseData);
                        responseDataInternal.setRequestUrl(responseData.getRequestUrl());
                        responseDataInternal.setData(new AlarmReadRespBean(alarmIds, read));
                        return Observable.just(responseDataInternal);
                    }
                })
                .subscribe(new CatchErrorSubscriber<ResponseData<AlarmReadRespBean>>() {

                    @Override
                    public void onNext(ResponseData<AlarmReadRespBean> data) {
                        alarmReadResult.postValue(data);
                    }
                });
    }

    /**
     * Passes a null alarm id list for the project and posts the raw response to projectMarkResult.
     */
    public void markProjectRead(String projectId) {
        repository.markAlarmsRead(projectId, null).subscribe(new CatchErrorSubscriber<ResponseData<Object>>() {
            @Override
            public void onNext(ResponseData<Object> data) {
                projectMarkResult.postValue(data);
            }
        });
    }

    /**
     * Like loadReadStatus, this does nothing when logged out. The page request carries no cursor.
     */
    public void loadDeviceAlarmList(String projectId, String deviceId, String alarmType,
                                    FilterCondition filterCondition) {
        if (!AppUtils.isLoggedIn()) {
            return;
        }

        repository.fetchAlarmListPage(projectId, deviceId, filterCondition, alarmType)
                .subscribe(new CatchErrorSubscriber<ResponseData<AlarmListBean>>() {

                    @Override
                    public void onNext(ResponseData<AlarmListBean> data) {
                        deviceAlarmList.postValue(data);
                    }
                });
    }

    /**
     * Marks at most one day, because the loop stops at the first id equal to unreadDayId. A null
     * unreadDayId matches a day whose id is null. It changes the objects in the list in place.
     */
    public final void markDayStatusRead(List<CalendarDayWithStatus> data, String unreadDayId) {
        for (CalendarDayWithStatus day : data) {
            if (Objects.equals(unreadDayId, day.getDayId())) {
                day.setRead(true);
                break;
            }
        }
    }

    /**
     * errorCode is checked before code. If ErrorUtil knows neither, nothing is posted and the view
     * sees no message for that failure.
     */
    public final void reportError(ResponseData<?> responseData) {
        if (ErrorUtil.INSTANCE.isKnownErrorCode(responseData.getErrorCode())) {
            errorMessage.postValue(ErrorUtil.INSTANCE.getErrorCodeMessage(responseData.getErrorCode()));
        } else if (ErrorUtil.INSTANCE.isKnownCode(responseData.getCode())) {
            errorMessage.postValue(ErrorUtil.INSTANCE.getCodeMessage(responseData.getCode()));
        }
    }

    public void cancelAlarm(String projectId, String resId, String alarmId) {
        repository.cancelAlarm(projectId, resId, alarmId).subscribe(new CatchErrorSubscriber<ResponseData<CancelAlarmResp>>() {
            @Override
            public void onNext(ResponseData<CancelAlarmResp> data) {
                cancelAlarmResult.postValue(data);
            }
        });
    }

    /**
     * Only the cache is cleared; LiveData values are kept. A query still running can write into
     * the cache again unless cancelMonthQuery is called first.
     */
    public void clearCalendar() {
        calendar.clear();
    }

    /**
     * Same rewrap as markAlarmsRead, with projectIds as the data, so observers know which projects
     * the request covered.
     */
    public void markProjectsRead(String eKitProjectId, final List<String> projectIds) {
        repository.markProjectsRead(eKitProjectId, projectIds)
                .flatMap(new Func1<ResponseData<Object>, Observable<ResponseData<List<String>>>>() {
                    @Override
                    public Observable<ResponseData<List<String>>> call(ResponseData<Object> responseData) {
                        ResponseData<List<String>> responseDataInternal =
                                ResponseData.copyErrorFrom(responseData);
                        responseDataInternal.setRequestUrl(responseData.getRequestUrl());
                        responseDataInternal.setData(projectIds);
                        return Observable.just(responseDataInternal);
                    }
                })
                .subscribe(new CatchErrorSubscriber<ResponseData<List<String>>>() {

                    @Override
                    public void onNext(ResponseData<List<String>> data) {
                        projectReadResult.postValue(data);
                    }
                });
    }

    /**
     * A PublishSubject delivers only to current subscribers. This stops month queries already
     * running and has no effect on ones started afterwards.
     */
    public void cancelMonthQuery() {
        monthQueryCancel.onNext(null);
    }
}
